/*
 * Renders a Processing scene in which a fixed pool of randomly sized cubes flies from a far depth
 * toward the camera, spinning and brightening as it comes closer. setup aims the camera, sets the
 * projection and fills the array. Each draw frame clears the screen, lights the scene and advances
 * every block. A block respawns at FAR_Z once it passes NEAR_Z.
 */
import processing.core.PApplet;

public class SpaceBoxes extends PApplet {

  boolean FULLSCREEN = true;

  java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();

  /**
   * With FULLSCREEN true the window takes the screen size; otherwise it is 1280x720.
   */
  int    MAX_X = FULLSCREEN ? screen.width : 1280;
  int    MAX_Y = FULLSCREEN ? screen.height : 720;
  float  FAR_Z = -4000;
  float  NEAR_Z = 1000;

  int           SIZE = 80;
  int           BLOCK_NUM = 600;

  Block[]       blocks = new Block[BLOCK_NUM];

  public void settings() {
    // Specifies the OPENGL and the output size of the window
    size(MAX_X, MAX_Y, OPENGL);
  }

  public void setup() {

    camera(0, 0, -90, 0, 0, -100, 0, 1, 0);

    float fov = PI/3;
    // cameraZ is derived from a 60-degree view, but it only sets the clip planes at a tenth and
    // ten times it; the actual field of view is PI/4.
    float cameraZ = (width/2.0f) / tan(fov/2.0f);
    perspective(PI/4, (float) width/height, cameraZ/10.0f, cameraZ*10.0f);

    noStroke();
    shininess(.001f);



    for (int i = 0; i < BLOCK_NUM; i++)
      blocks[i] = new Block();
  }

  public void draw() {
    background(0);

    // Add two directional lights
    directionalLight(220, 220, 180, 1, 1, -1);
    directionalLight(50, 80, 120, -1, -1, -1);

    for (int i = 0; i < BLOCK_NUM; i++) {
      blocks[i].draw();
    }
  }

  class Block {
    float  x;
    float  y;
    float  z;
    float  rotX;
    float  rotY;
    float  rotZ;
    float  speed;
    float  size;
    int    t;

    Block() {
      rebirth();

      // NOTE: this simulates as if the scene has already started and first block is already near
      this.z = random(FAR_Z, NEAR_Z);
    }

    public void draw() {
      z += this.speed;

      // A block past NEAR_Z is recycled and not drawn this frame.
      if (z > NEAR_Z) {
        rebirth();
      } else {
        pushMatrix();
        translate(this.x, this.y, this.z);
        // t counts frames since rebirth, so each angle grows by up to 0.025 radians per frame.
        rotateX(t*this.rotX);
        rotateY(t*this.rotY);
        rotateZ(t*this.rotZ);
        // Gray rises with the distance travelled from FAR_Z; at z=-3000 it is 1000/10 = 100, and
        // it is clamped to 255 from z=-1450 onward.
        fill(constrain(abs(FAR_Z-z)/10,0,255),255);
        box(this.size, this.size, this.size); 
        popMatrix();
        this.t++;
      }
    }
    public void rebirth() {
      // Each center lies between 120 (80+40) and about 1333 units from the z axis.
      float distance = random(SIZE + (SIZE/2), abs(FAR_Z)/3);
      float angle = random(TWO_PI);
      this.x = sin(angle) * distance;
      this.y = cos(angle) * distance;
      this.z = FAR_Z;
      this.t = 0;
      this.rotX = random(.025f);
      this.rotY = random(.025f);
      this.rotZ = random(.025f);
      this.speed = random(8, 30);
      this.size = random(SIZE/4, SIZE);
    }
  }


  static public void main(String args[]) {
    PApplet.main(new String[] { "--present", "--bgcolor=#666666", "--hide-stop", "SpaceBoxes" });
  }
}
