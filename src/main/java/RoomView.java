/*
 * Shows a Room and mirrors its children as Marker nodes, kept in a vector sorted by y. Nodes are
 * added through moveNodeTo and removed through removeNode. Both update the Room's own child list
 * and the game at the same time, so the view and the Room stay in step. Creatures use hasItemFor
 * to test for nearby nodes, take to pick the nearest node, and store to drop a node at their
 * position. Tick, paint and reset are passed on to every node.
 */
import java.util.Vector;

final class RoomView extends ComboShip implements Holder {
   public static final double[] tableOffsetX = {-70.0D};
   public static final double[] tableOffsetY = {-17.0D};
   private static int[] spriteIdsA = new int[]{191};
   private static int[] spriteIdsB = new int[]{187};
   private static final Frame[] hitBounds;
   private static int[] cauldronSprites;
   private static final double[] cauldronOffsetX = new double[]{-36.0D};
   private static final double[] cauldronOffsetY = new double[]{12.0D};
   Room root;
   private AnimatedSprite cauldronSprite;
   private Vector children;
   /**
    * This box is shared by all instances, and hasItemFor overwrites all four of its edges on each
    * call.
    */
   private static Hitbox scratchBox = new Hitbox(0.0D, 0.0D, 0.0D, 0.0D);

   protected final void setOwner(Entity o) {
      this.root = (Room)o;
   }

   public RoomView(GameWorld world, Room room) {
      // root is read right after super returns, and setOwner is the only shown place that assigns
      // it.
      super(world, room, tableOffsetX, tableOffsetY, spriteIdsA, ZERO_FRAME, FRAME_TABLE, hitBounds);
      this.children = new Vector();
      this.secondary = Pickup.createPickup(this.game, this.x + 8.0D + tableOffsetX[0], this.y + 5.0D + tableOffsetY[0], spriteIdsB);
      // Case 1 has no break, so a table of kind 1 adds the cauldron sprite and then also builds
      // the nodes like any other kind.
      switch(this.root.tableKind) {
      case 1:
         this.cauldronSprite = new AnimatedSprite((GameWorld)null, this.x, this.y, cauldronOffsetX, cauldronOffsetY, cauldronSprites, ZERO_FRAME, FRAME_TABLE);
      default:
         this.children = new Vector();

         // build a view node for every child entity of the room
         for(int i = room.children.size() - 1; i >= 0; --i) {
            Marker node = (Marker)((Entity)room.children.elementAt(i)).createEntity(world);
            // addNode only links the node to this view. The room already holds the child, so its
            // list does not gain a duplicate.
            this.addNode(node);
         }

         this.updateCollider();
      }
   }

   public final void onStart() {
      super.onStart();
      // The two targets sit 40 units left and right of the room centre, 23 units below it.
      double left = this.x - 40.0D;
      double top = this.y + 23.0D;
      this.moveTo(left, top, (byte)3);
      this.moveTo(left + 40.0D * 2.0D, top, (byte)3);
      Marker focus;
      if ((focus = this.findNodeOfKind((byte)27)) != null) {
         this.game.add(focus);
      }

   }

   public final boolean hasItemFor(Creature creature) {
      int count;
      if ((count = this.children.size()) > 0) {
         double centerX = creature.getCenterX();
         double centerY = creature.getCenterY();
         // The test box is 30 units wide, centred on the creature. An empty list returns false at
         // once.
         double radius = 15.0D;
         scratchBox.left = centerX - radius;
         scratchBox.right = centerX + radius;
         scratchBox.top = centerY - radius;
         scratchBox.bottom = centerY + radius;

         for(int i = 0; i < count; ++i) {
            Marker node;
            if ((node = (Marker)this.children.elementAt(i)).collidesWith(scratchBox)) {
               return true;
            }
         }
      }

      return false;
   }

   public final Marker take(Creature creature, boolean remove) {
      Object nearest = null;
      int count;
      if ((count = this.children.size()) > 0) {
         double centerX = creature.getCenterX();
         double centerY = creature.getCenterY();
         // Squared distances are compared. A node at or beyond a squared distance of 1e7 is never
         // chosen, and on a tie the earlier node, with the lower y, is kept. For example, a
         // creature at (0,0) and a node at (3,4) give 25.
         double bestDistance = 1.0E7D;

         for(int i = 0; i < count; ++i) {
            Marker node;
            double dx = centerX - (node = (Marker)this.children.elementAt(i)).x;
            double dy = centerY - node.y;
            double distance;
            if ((distance = dx * dx + dy * dy) < bestDistance) {
               bestDistance = distance;
               nearest = node;
            }
         }
      }

      // removeNode also drops the node from the room and from the game.
      if (nearest != null && remove) {
         this.removeNode((Marker)nearest);
      }

      return (Marker)nearest;
   }

   public final void store(Creature creature, Marker node) {
      this.moveNodeTo(node, creature.getCenterX(), creature.getCenterY());
   }

   public final void moveNodeTo(Marker node, double x, double y) {
      if (node.kind == 27) {
         this.game.focusNode = node;
      }

      // The node is clamped to x within 45 units of the room and y from the room's y to 45 below
      // it. For example, with the room at (100,200), a drop at (160,190) becomes (145,200).
      double minX = -45.0D + this.x;
      double maxX = 45.0D + this.x;
      double minY = 45.0D * 0.0D + this.y;
      double maxY = 45.0D + this.y;
      // keep the node inside the room area
      if (x > maxX) {
         x = maxX;
      }

      if (x < minX) {
         x = minX;
      }

      if (y > maxY) {
         y = maxY;
      }

      if (y < minY) {
         y = minY;
      }

      node.setPosition(x, y);
      // unitData is the entity the room holds, so the room regains its child here.
      this.root.addChild(node.unitData);
      this.addNode(node);
      this.game.add(node);
   }

   private void addNode(Marker node) {
      node.holder = this;
      node.game = this.game;
      double nodeY = node.y;
      int count = this.children.size();

      // children are kept sorted by their y position
      for(int i = 0; i < count; ++i) {
         // The node is inserted before the first node whose y is equal or greater, so among equal
         // y values the newest comes first.
         if (((Marker)this.children.elementAt(i)).y >= nodeY) {
            this.children.insertElementAt(node, i);
            return;
         }
      }

      this.children.addElement(node);
   }

   public final void removeItem(byte kind) {
      // Walking backwards keeps the indexes that are still to be visited valid after each removal,
      // so every matching node is removed.
      for(int i = this.children.size() - 1; i >= 0; --i) {
         Marker node;
         if ((node = (Marker)this.children.elementAt(i)).kind == kind) {
            this.removeNode(node);
         }
      }

   }

   private void removeNode(Marker node) {
      this.children.removeElement(node);
      this.root.removeChild(node.unitData);
      this.game.remove(node);
   }

   /**
    * Because the list is y-sorted, this returns the matching node with the lowest y.
    */
   public final Marker findNodeOfKind(byte kind) {
      int count = this.children.size();

      for(int i = 0; i < count; ++i) {
         Marker node;
         if ((node = (Marker)this.children.elementAt(i)).kind == kind) {
            return node;
         }
      }

      return null;
   }

   public final void onTick() {
      int count = this.children.size();

      for(int i = 0; i < count; ++i) {
         ((Marker)this.children.elementAt(i)).onTick();
      }

   }

   /**
    * The cauldron is drawn over the base, and the nodes are drawn last in y order, so nodes lower
    * on screen cover higher ones.
    */
   public final void paint() {
      super.paint();
      if (this.cauldronSprite != null) {
         this.cauldronSprite.paint();
      }

      if (this.children != null) {
         int count = this.children.size();

         for(int i = 0; i < count; ++i) {
            ((Marker)this.children.elementAt(i)).paint();
         }
      }

   }

   /**
    * Nodes are reset before the superclass resets itself.
    */
   public final void onReset() {
      if (this.children != null) {
         int count = this.children.size();

         for(int i = 0; i < count; ++i) {
            ((Marker)this.children.elementAt(i)).onReset();
         }
      }

      super.onReset();
   }

   static {
      hitBounds = new Frame[]{new Frame(-69.0D, -2.0D, 138.0D, 66.0D)};
      cauldronSprites = new int[]{192};
   }
}
