/*
 * One shared instance, made by get, owns a recent and a starred list for verses and another pair
 * for Fihirana entries, reached through UserListEnum. Each background step is a separate AsyncTask
 * started with execute, and the default executor runs these one at a time in start order, so the
 * constructor's load finishes before any later add, clear, save or waitReady task runs. Each add
 * builds a BcvSample with its display reference, changes the list and saves the whole list.
 */
package org.dralelia.user;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.dralelia.BUtil;
import org.dralelia.DraleLiaApplication;

/**
 * Holds the four recent and starred lists. Disk loads, clears and saves run in background tasks,
 * while removeItem changes the lists on the caller's thread.
 */
public class RecentStarredManager {

    /**
     * Told once the four lists have been loaded; the call comes on a background thread.
     */
    public static interface ReadyListener {
        void onDataReady();
    }

    public static enum UserListEnum {
        B_RECENT, B_STARRED, F_RECENT, F_STARRED
    }

    private static RecentStarredManager instance;

    private final Set<ReadyListener> readyListeners = new HashSet<ReadyListener>();
    private final Context context;
    private final BUtil butil;
    private final RecentList recentList;
    private final StarredList starredList;
    private final RecentList recentFList;
    private final StarredList starredFList;
    /**
     * Filled once in the constructor, one entry per UserListEnum value; getList reads from it.
     */
    private final Map<UserListEnum, AbstractBcvList> lists;

    public static RecentStarredManager get(DraleLiaApplication app) {
        if (instance == null) {
            instance = new RecentStarredManager(app);
        }
        return instance;
    }

    protected boolean ready = false;

    private RecentStarredManager(DraleLiaApplication app) {
        this.context = app.getApplicationContext();
        this.butil = new BUtil(app);
        this.recentList = new RecentList();
        this.starredList = new StarredList();
        this.recentFList = new RecentList();
        this.starredFList = new StarredList();

        // The verse lists keep the "recent" and "starred" keys from their constructors, so the
        // Fihirana pair needs different keys.
        this.recentFList.setPrefKey("recentF");
        this.starredFList.setPrefKey("starredF");

        lists = new HashMap<UserListEnum, AbstractBcvList>();

        lists.put(UserListEnum.B_RECENT, this.recentList);
        lists.put(UserListEnum.B_STARRED, this.starredList);
        lists.put(UserListEnum.F_RECENT, this.recentFList);
        lists.put(UserListEnum.F_STARRED, this.starredFList);

        doInBackground(new Runnable() {
            @Override
            public void run() {
                recentList.load(context);
                starredList.load(context);
                recentFList.load(context);
                starredFList.load(context);
                ready = true;
                fireReady();
            }
        });
    }

    public void addRecent(final int fid, final int hid) {
        doInBackground(new Runnable() {
            @Override
            public void run() {
                // Fihirana entries put fid and hid in the first two slots and 0 as the verse.
                BcvSample bcvs = new BcvSample(fid, hid, 0);
                bcvs.setRef(butil.getFihiranaRef(fid, hid));
                recentFList.add(bcvs);
                recentFList.save(context);
            }
        });
    }

    public void addRecent(final int bid, final int cid, final int vid) {
        doInBackground(new Runnable() {
            @Override
            public void run() {
                BcvSample bcvs = new BcvSample(bid, cid, vid);
                // The reference is the chapter title plus the verse id; vid 16 gives "<title>:16".
                bcvs.setRef(butil.getChapterTitle(bid, cid) + ":" + vid);
                recentList.add(bcvs);
                recentList.save(context);
            }
        });
    }

    public void addStarred(final int fid, final int hid) {
        // The reference is built on the caller's thread so the toast can show it at once, before
        // the background save has run.
        final String ref = butil.getFihiranaRef(fid, hid);
        doInBackground(new Runnable() {
            @Override
            public void run() {
                BcvSample bcvs = new BcvSample(fid, hid, 0);
                bcvs.setRef(ref);
                starredFList.add(bcvs);
                starredFList.save(context);
            }
        });
        notifyStarredAdded(ref);
    }

    public void addStarred(final int bid, final int cid, final int vid) {
        final String ref = butil.getChapterTitle(bid, cid) + ":" + vid;
        doInBackground(new Runnable() {
            @Override
            public void run() {
                BcvSample bcvs = new BcvSample(bid, cid, vid);
                bcvs.setRef(ref);
                starredList.add(bcvs);
                starredList.save(context);
            }
        });
        notifyStarredAdded(ref);
    }

    public void clear(UserListEnum listId) {
        final AbstractBcvList list = getList(listId);
        // Cleared in the background after the adds and saves queued before it, then saved.
        doInBackground(new Runnable() {
            @Override
            public void run() {
                list.clear();
                list.save(context);
            }
        });
    }

    public AbstractBcvList getList(UserListEnum listId) {
        return lists.get(listId);
    }

    /**
     * The list changes on the caller's thread and the removed sample is returned at once; only the
     * save is queued.
     */
    public BcvSample removeItem(UserListEnum listId, int position) {
        final AbstractBcvList list = getList(listId);
        BcvSample result = list.remove(position);
        doInBackground(new Runnable() {
            @Override
            public void run() {
                list.save(context);
            }
        });
        return result;
    }

    /**
     * The check runs in the task queue after the constructor's load, and the listener is called
     * from that background thread.
     */
    public void waitReady(final ReadyListener listener) {
        doInBackground(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    listener.onDataReady();
                } else {
                    readyListeners.add(listener);
                }
            }
        });
    }

    protected void doInBackground(final Runnable runnable) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                runnable.run();
                return null;
            }
        };
        task.execute();
    }

    /**
     * Queued as its own task, so it calls the listeners that waitReady tasks added before it ran.
     */
    protected void fireReady() {
        doInBackground(new Runnable() {
            @Override
            public void run() {
                for (ReadyListener l : readyListeners) {
                    l.onDataReady();
                }

            }
        });
    }

    private void notifyStarredAdded(String ref) {
        Toast.makeText(this.context, "Favori ajouté : " + ref, Toast.LENGTH_SHORT).show();
    }

}
