package org.dralelia.user;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * A list of samples kept in the app's private storage, in a file named by its pref key.
 */
public abstract class AbstractBcvList extends ArrayList<BcvSample> {

    private String prefKey;

    public AbstractBcvList(String prefKey) {
        this.prefKey = prefKey;
    }

    public String getPrefKey() {
        return prefKey;
    }

    public void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }

    /**
     * A missing or unreadable file leaves the list empty.
     */
    @SuppressWarnings("unchecked")
    public void load(Context context) {
        clear();
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(prefKey))) {
            addAll((ArrayList<BcvSample>) in.readObject());
        } catch (Exception e) {
            // nothing saved yet
        }
    }

    public void save(Context context) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(prefKey, Context.MODE_PRIVATE))) {
            out.writeObject(new ArrayList<BcvSample>(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
