import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Image ids name their files in the jar: every level's tile images are there under the name ImageRegistry gives. */
public class ResourcesTest {
    @Test
    public void everyLevelsTileImagesAreFoundByTheirIds() throws Exception {
        // An id names its file as lowercase hex digits plus ".png", e.g. 0x620000d0 gives
        // "620000d0.png".
        assertEquals("620000d0.png", ImageRegistry.getImagePath(0x620000d0));
        // SpriteTable.frameRows is read only after LevelData.init().
        LevelData.init();
        for (int level = 0; level < 4; level++) {
            for (int i = 0; i < SpriteTable.frameRows[level].length; i++) {
                // The leading "/" makes getResourceAsStream look from the classpath root, not from
                // this class's package.
                String path = "/" + ImageRegistry.getImagePath(SpriteTable.frameRows[level][i]);
                assertNotNull("level " + level + " tile " + i + ": " + path, ResourcesTest.class.getResourceAsStream(path));
            }
        }
    }
}
