/*
 * Builds an 80-pixel cell grid from the world's tile grid and answers collision and route
 * questions against it. Each cell holds a byte from SpriteTable.cellFor. A value of -1 is a wall
 * and also gets a Hitbox in walls; values of 5 or more are solid for isSolidAt; findRoute compares
 * cells against a level the caller gives. findRoute first tries a straight line. If that line is
 * blocked, traceWallRoute walks free neighbouring cells toward the goal, marking visited ones 1.
 * findRoute then cuts that walk into straight hops and resets every 1 back to 0. The map also
 * holds the sprite, shape and collision lists and a route vector used by other code.
 */
import java.util.Vector;

final class CollisionMap extends Layout {
   GameWorld game;
   private int columns;
   private int rows;
   private double pixelWidth;
   private double pixelHeight;
   /**
    * Indexed [column][row], matching the world grid.
    */
   byte[][] cells;
   SpriteList mainLayer = new SpriteList(500);
   SpriteList backLayer = new SpriteList(100);
   SpriteList middleLayer = new SpriteList(100);
   ShapeList walls = new ShapeList();
   ShapeList pathEnd = new ShapeList();
   SpriteList topLayer = new SpriteList(100);
   CollisionList obstacles = new CollisionList();
   SpriteList frontLayer = new SpriteList(100);
   CollisionList walkers = new CollisionList();
   Vector route = new Vector();
   Hitbox entrance;

   public CollisionMap(GameWorld game) {
      this.game = game;
      // The grid is column-major, and grid[0] must exist, so the world needs at least one column.
      this.columns = this.game.grid.length;
      this.rows = this.game.grid[0].length;
      // For example, 12 columns give a width of 960 pixels.
      this.pixelWidth = (double)(this.columns * 80);
      this.pixelHeight = (double)(this.rows * 80);
      this.cells = new byte[this.columns][this.rows];
      for(int column = 0; column < this.columns; ++column) {
         for(int row = 0; row < this.rows; ++row) {
            this.cells[column][row] = SpriteTable.cellFor(this.game.grid[column][row]);
            if (this.cells[column][row] == -1) {
               // The box covers the cell's 80-pixel square; column 2, row 3 gives (160,240) to
               // (240,320).
               this.walls.add(new Hitbox((double)(column * 80), (double)(row * 80), (double)(column * 80 + 80), (double)(row * 80 + 80)));
            }
         }

         // the home room's entrance (tile 12 in the top wall): a wall just outside it while the room runs, so that
         // walkers stop in the doorway; the heroes' scenes (the room stands still) walk them in from above or out
         if (this.game.grid[column][0] == 12) {
            // With running false, top and bottom are both -1000, so the box has no height.
            this.entrance = new Hitbox((double)(column * 80), -1000.0D, (double)(column * 80 + 80), this.game.running ? 0.0D : -1000.0D);
            this.walls.add(this.entrance);
         }
      }
   }

   /**
    * Tests only the four corners. It is true if any corner lies in a -1 cell or outside the world.
    */
   public final boolean isRectBlocked(Hitbox box) {
      if (this.isBlockedAt(box.left, box.top)) {
         return true;
      } else if (this.isBlockedAt(box.right, box.top)) {
         return true;
      } else if (this.isBlockedAt(box.left, box.bottom)) {
         return true;
      } else {
         return this.isBlockedAt(box.right, box.bottom);
      }
   }

   /**
    * Unlike isBlockedAt, a point outside the world counts as not solid here.
    */
   public final boolean isSolidAt(double x, double y) {
      if (x >= 0.0D && x < this.game.width && y >= 0.0D && y < this.game.height) {
         byte cell = this.cells[(int)x / 80][(int)y / 80];
         if (cell >= 5) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Only raises a cell's value and never lowers it. The point is not bounds-checked, so it must
    * lie inside the grid.
    */
   public final void markCell(double x, double y, byte value) {
      int column = (int)x / 80;
      int row = (int)y / 80;
      if (this.cells[column][row] < value) {
         this.cells[column][row] = value;
      }
   }

   /**
    * Any point outside the world counts as blocked.
    */
   public final boolean isBlockedAt(double x, double y) {
      if (x >= 0.0D && x < this.game.width && y >= 0.0D && y < this.game.height) {
         byte cell = this.cells[(int)x / 80][(int)y / 80];
         if (cell == -1) {
            return true;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   /**
    * Appends to result without clearing it. The return value only says whether result holds any
    * point afterwards, including points it held before the call.
    */
   public final boolean findRoute(Point from, Point to, byte level, Vector result) {
      if (this.isLineBlocked(from, to, 12.0D, level)) {
         Vector path = new Vector();
         // The marks traceWallRoute leaves are cleared below whether or not it succeeds.
         if (this.traceWallRoute(path, from, to)) {
            path.addElement(to);
            int first = 0;

            // keep only the farthest waypoint reachable in a straight line, then continue from it
            int i;
            Point point;
            // When a point is visible from from, it becomes the new origin and first moves past
            // it. Setting i to path.size() makes the next --i restart the scan at the last point.
            // If no later point is visible, the loop ends with only the hops found so far.
            for(i = path.size() - 1; i >= first; --i) {
               point = (Point)path.elementAt(i);
               if (!this.isLineBlocked(from, point, 12.0D, level)) {
                  result.addElement(point);
                  from = point;
                  first = i + 1;
                  i = path.size();
               }
            }
         }
      } else {
         result.addElement(to);
      }

      // Every cell holding 1 goes back to 0, including cells markCell set to 1, so the next search
      // sees them as free.
      for(int row = 0; row < this.rows; ++row) {
         for(int column = 0; column < this.columns; ++column) {
            if (this.cells[column][row] == 1) {
               this.cells[column][row] = 0;
            }
         }
      }

      if (result.size() > 0) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * A start outside the map counts as blocked. Points are sampled every step pixels but stop two
    * samples short of to. For example, a length of 100 with step 12 gives 8 steps, and only the
    * points at 1/8 through 6/8 of the way are tested. Lines shorter than 36 pixels at step 12 are
    * never blocked.
    */
   public final boolean isLineBlocked(Point from, Point to, double step, byte level) {
      double x = from.x;
      double y = from.y;
      if (!(x < 0.0D) && !(x >= this.pixelWidth) && !(y < 0.0D) && !(y >= this.pixelHeight)) {
         double toX = to.x;
         double toY = to.y;
         double dx = toX - x;
         double dy = toY - y;
         int steps;
         if ((steps = (int)(Geometry.sqrt(dx * dx + dy * dy) / step)) > 2) {
            double stepX = dx / (double)steps;
            double stepY = dy / (double)steps;
            steps -= 2;

            for(int i = 0; i < steps; ++i) {
               x += stepX;
               y += stepY;
               if (this.cells[(int)x / 80][(int)y / 80] >= level) {
                  return true;
               }
            }
         }

         return false;
      } else {
         return true;
      }
   }

   // walks cell by cell toward the goal, marking visited cells; restarts from the start when stuck
   private boolean traceWallRoute(Vector path, Point from, Point to) {
      // Cells keep their 1 marks across restarts. A later attempt therefore treats earlier dead
      // ends as taken, and the walk can finally get stuck at the start and return false.
      int startX = (int)from.x / 80;
      int startY = (int)from.y / 80;
      int goalX = (int)to.x / 80;
      int goalY = (int)to.y / 80;
      int maxX = this.columns - 1;
      int maxY = this.rows - 1;
      int x = startX;
      int y = startY;

      while (true) {
         int dx = goalX - x;
         int dy = goalY - y;
         if (dx == 0 && dy == 0) {
            return true;
         }

         if (this.cells[x][y] == 0) {
            this.cells[x][y] = 1;
         }

         boolean canLeft = x > 0 && this.cells[x - 1][y] == 0;
         boolean canRight = x < maxX && this.cells[x + 1][y] == 0;
         boolean canUp = y > 0 && this.cells[x][y - 1] == 0;
         boolean canDown = y < maxY && this.cells[x][y + 1] == 0;
         boolean stuck = !canLeft && !canRight && !canUp && !canDown;
         // Stuck here means no neighbour holds 0. The path is emptied and the walk begins again
         // from the start cell. No move is made this pass.
         if (stuck) {
            if (x == startX && y == startY) {
               return false;
            }

            path.removeAllElements();
            x = startX;
            y = startY;
         }

         if (!stuck) {
            boolean goalLeft = goalX < x;
            boolean goalUp = goalY < y;
            // A move goes along the axis with the larger distance toward the goal when it can.
            // Otherwise it turns. Each branch's last fallback is the only direction left once the
            // others are ruled out, so every move enters a cell holding 0.
            if (Geometry.abs(dx) > Geometry.abs(dy)) {
               if (goalLeft) {
                  if (canLeft) {
                     --x;
                  } else if (goalUp) {
                     if (!canUp) {
                        if (canDown) {
                           ++y;
                        } else {
                           ++x;
                        }
                     } else {
                        --y;
                     }
                  } else if (canDown) {
                     ++y;
                  } else if (!canUp) {
                     ++x;
                  } else {
                     --y;
                  }
               } else if (canRight) {
                  ++x;
               } else if (goalUp) {
                  if (!canUp) {
                     if (canDown) {
                        ++y;
                     } else {
                        --x;
                     }
                  } else {
                     --y;
                  }
               } else if (canDown) {
                  ++y;
               } else if (!canUp) {
                  --x;
               } else {
                  --y;
               }
            } else if (goalUp) {
               if (!canUp) {
                  if (goalLeft) {
                     if (canLeft) {
                        --x;
                     } else if (canRight) {
                        ++x;
                     } else {
                        ++y;
                     }
                  } else if (canRight) {
                     ++x;
                  } else if (canLeft) {
                     --x;
                  } else {
                     ++y;
                  }
               } else {
                  --y;
               }
            } else if (canDown) {
               ++y;
            } else if (goalLeft) {
               if (canLeft) {
                  --x;
               } else if (canRight) {
                  ++x;
               } else {
                  --y;
               }
            } else if (canRight) {
               ++x;
            } else if (canLeft) {
               --x;
            } else {
               --y;
            }

            // Each move appends the point GameWorld gives for the new cell. The goal cell's point
            // is appended last, and findRoute then adds to itself.
            double pointX = GameWorld.columnToX(x);
            path.addElement(new Point(pointX, GameWorld.rowToY(y)));
         }
      }
   }
}
