/*
 * Runs a SpaceBoxes sketch full-screen from JUnit and checks its block state and drawing one frame
 * at a time. start registers the post hook, launches the sketch and waits for the first frame.
 * After that, frame() calls redraw and polls the shared volatile counter posts until the hook
 * raises it, and tests then read the centre pixel the hook stored. All tests share one sketch and
 * change its blocks directly.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.Test;
import processing.core.PApplet;

public class SpaceBoxesTest {

  static SpaceBoxes sketch = new SpaceBoxes();
  /**
   * Written only by post on the animation thread and polled by the test thread; volatile makes
   * each write visible there.
   */
  static volatile int posts;
  static volatile int centre;

  // Registered with the sketch: after each frame, on the animation thread, stops the loop (frame()
  // then draws one at a time) and reads the centre pixel.
  public void post() {
    sketch.noLoop();
    centre = sketch.get(sketch.width/2, sketch.height/2);
    posts++;
  }

  /**
   * Polls every 10 ms and fails with "timed out" once 30 seconds pass.
   */
  static void waitFor(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 30000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }

  static void frame() throws InterruptedException {
    // Taking the count before redraw means only a post after this call can end the wait.
    int seen = posts;
    sketch.redraw();
    waitFor(() -> posts > seen);
  }

  @BeforeClass
  public static void start() throws InterruptedException {
    sketch.registerMethod("post", new SpaceBoxesTest());
    PApplet.runSketch(new String[] { "--present", "--hide-stop", "SpaceBoxes" }, sketch);
    waitFor(() -> posts > 0);
  }

  @Test
  public void startsScreenSizedInOpenGLWithAllBlocks() {
    assertEquals(sketch.screen.width, sketch.width);
    assertEquals(sketch.screen.height, sketch.height);
    assertEquals(PApplet.OPENGL, sketch.sketchRenderer());
    assertEquals(600, sketch.blocks.length);
    assertNotNull(sketch.blocks[599]);
  }

  @Test
  public void eachFrameMovesEveryBlockBySpeedOrRebirthsIt() throws InterruptedException {
    float[] z = new float[sketch.BLOCK_NUM];
    int[] t = new int[sketch.BLOCK_NUM];
    for (int i = 0; i < sketch.BLOCK_NUM; i++) {
      // Expected z is current z plus speed, so z -500 with speed 10 should become -490 unless that
      // passes NEAR_Z.
      z[i] = sketch.blocks[i].z + sketch.blocks[i].speed;
      t[i] = sketch.blocks[i].t;
    }
    frame();
    for (int i = 0; i < sketch.BLOCK_NUM; i++) {
      boolean past = z[i] > sketch.NEAR_Z;
      assertEquals(past ? sketch.FAR_Z : z[i], sketch.blocks[i].z, 0);
      assertEquals(past ? 0 : t[i] + 1, sketch.blocks[i].t);
    }
  }

  @Test
  public void nearerBlockIsBrighter() throws InterruptedException {
    SpaceBoxes.Block b = sketch.blocks[0];
    // With position, rotation and speed zeroed, only z differs between the two frames.
    b.x = b.y = b.rotX = b.rotY = b.rotZ = b.speed = 0;
    b.z = -1000;
    frame();
    int near = centre;
    b.z = -3800;
    frame();
    assertTrue(sketch.brightness(near) > sketch.brightness(centre));
  }

  @Test
  public void rebirthStartsAtFarZOnTheRing() throws InterruptedException {
    SpaceBoxes.Block b = sketch.blocks[1];
    // Rebirth values vary, so 1000 rebirths check the ranges; r is the distance from the z axis.
    for (int i = 0; i < 1000; i++) {
      b.t = 5;
      b.rebirth();
      float r = PApplet.dist(0, 0, b.x, b.y);
      assertTrue(b.z == sketch.FAR_Z && b.t == 0 && r >= 120 && r <= 1334);
      assertTrue(b.size >= 20 && b.size <= 80 && b.speed >= 8 && b.speed <= 30);
      assertTrue(b.rotX < .025f && b.rotY < .025f && b.rotZ < .025f);
    }
    // Rebirth leaves speed at 8 or more, so one frame takes z past NEAR_Z.
    b.z = sketch.NEAR_Z;
    b.t = 5;
    frame();
    assertEquals(sketch.FAR_Z, b.z, 0);
    assertEquals(0, b.t);
  }
}
