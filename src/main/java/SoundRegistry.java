/*
 * Maps numeric resource IDs to sound file names and turns an ID into a resource path. The table
 * must be filled by populateSounds before any lookup. The manager takes the ID from its own index
 * table and opens the returned path through the resource loader.
 */
import java.util.Hashtable;

public final class SoundRegistry {
    public static Hashtable soundNames = new Hashtable();

    public static void populateSounds() {
        // Keys are the resource IDs held in the manager's sound ID table; each name's extension
        // decides the media type when a player is built.
        soundNames.put(new Integer(2130706432), "joyco.mid");
        soundNames.put(new Integer(2130706433), "mainMusic.mid");
        soundNames.put(new Integer(2130706448), "huntingMusic.mid");
        soundNames.put(new Integer(2130706496), "vampireMusic.mid");
        soundNames.put(new Integer(2130706544), "levelStartMusic.mid");
        soundNames.put(new Integer(2130706560), "endingMusic.mid");
        soundNames.put(new Integer(2130706576), "introMusic.mid");
        soundNames.put(new Integer(2130706688), "drakySceneMusic.mid");
        soundNames.put(new Integer(2130706704), "finalMusic.mid");
        soundNames.put(new Integer(2130706720), "triunfMusic.mid");
        soundNames.put(new Integer(2130706944), "girlHit.amr");
        soundNames.put(new Integer(2130706960), "girlDeath.amr");
        soundNames.put(new Integer(2130706976), "boyHit.amr");
        soundNames.put(new Integer(2130706992), "boyDeath.amr");
        soundNames.put(new Integer(2130707008), "lever.amr");
        soundNames.put(new Integer(2130707024), "energy.amr");
        soundNames.put(new Integer(2130707040), "take.amr");
        soundNames.put(new Integer(2130707056), "drink.amr");
        soundNames.put(new Integer(2130707072), "change.amr");
        soundNames.put(new Integer(2130707088), "open.amr");
        soundNames.put(new Integer(2130707200), "close.amr");
        soundNames.put(new Integer(2130707216), "cloudExplosion.amr");
        soundNames.put(new Integer(2130707232), "drakyScare.amr");
        soundNames.put(new Integer(2130707248), "drakyAfraid.amr");
        soundNames.put(new Integer(2130707250), "drakyNibble.amr");
        soundNames.put(new Integer(2130707253), "paper.amr");
        soundNames.put(new Integer(2130707264), "closeMainDoor.amr");
        soundNames.put(new Integer(2130707280), "ray.amr");
        soundNames.put(new Integer(2130707282), "machineOn.amr");
        soundNames.put(new Integer(2130707284), "machineLoop.amr");
        soundNames.put(new Integer(2130707286), "machineOff.amr");
        soundNames.put(new Integer(2130707584), "girlScream.amr");
        soundNames.put(new Integer(2130707600), "boyScream.amr");
    }

    public static String getSoundPath(int soundID) {
        // The ID is wrapped in an Integer because the table holds objects.
        String name = (String)soundNames.get(new Integer(soundID));
        // Names starting with an underscore go under a folder named by the current language text;
        // none of the names registered here do.
        if (name.startsWith("_")) {
            name = new StringBuffer().append(Layout.engine.language.getText()).append("/").append(name).toString();
        }
        // Paths start at the resource root: the entry "lever.amr" becomes "/lever.amr".
        return new StringBuffer().append("/").append(name).toString();
    }
}
