/*
 * Builds the Intents that move between the app's screens, each named by a custom action string and
 * carrying its position as extras. The read intents reuse the jump builders and then swap the
 * action to READ, so they keep the fid/hid or bid/cid extras and add their own. The four user-list
 * intents all use the BCVLIST action and differ only in title, list id and which erase options
 * they allow.
 */
package org.dralelia;

import android.content.Intent;

import org.dralelia.user.RecentStarredManager;

public class Intents
{
    private static final String BSEARCH = "org.dralelia.android.SEARCH";
    private static final String FSEARCH = "org.dralelia.android.FSEARCH";
    private static final String MISC = "org.dralelia.android.MISC";
    private static final String MISCVIEW = "org.dralelia.android.MISCVIEW";

    private static final String JUMP = "org.dralelia.JUMP";
    private static final String FJUMP = "org.dralelia.FJUMP";
    private static final String ABOUT = "org.dralelia.ABOUT";
    private static final String READ = "org.dralelia.READ";
    private static final String MENU = "org.dralelia.MENU";
    private static final String BCVLIST = "org.dralelia.BCVLIST";

    public static Intent getAboutIntent(boolean fihirana)
    {
        Intent i = new Intent(ABOUT);
        i.putExtra("fihirana", fihirana);
        return i;
    }

    public static Intent getBRecentIntent()
    {
        // Recent lists allow erasing everything but not single entries, and starred lists allow
        // the opposite.
        return getAbstractBcvListIntent(
                "Historique", RecentStarredManager.UserListEnum.B_RECENT, true, false);
    }

    public static Intent getBSearchIntent()
    {
        Intent i = new Intent(BSEARCH);
        return i;
    }

    public static Intent getBStarredIntent()
    {
        return getAbstractBcvListIntent(
                "Favoris", RecentStarredManager.UserListEnum.B_STARRED, false, true);
    }

    /**
     * FJumpActivity also uses this as its result, carrying the chosen fid and hid.
     */
    public static Intent getFJumpIntent(int fid, int hid)
    {
        Intent i = new Intent(FJUMP);
        i.putExtra("fid", fid);
        i.putExtra("hid", hid);
        return i;
    }

    public static Intent getFReadIntent(int fid, int hid)
    {
        Intent i = getFJumpIntent(fid, hid);
        // The action is replaced after building, so the FJUMP action is lost but its extras stay.
        i.setAction(READ);
        // Adds a tab extra of 1, which the bible read intent does not set.
        i.putExtra("tab", 1);
        return i;
    }

    public static Intent getFRecentIntent()
    {
        return getAbstractBcvListIntent(
                "Historique", RecentStarredManager.UserListEnum.F_RECENT, true, false);
    }

    public static Intent getFSearchIntent()
    {
        Intent i = new Intent(FSEARCH);
        return i;
    }

    public static Intent getFStarredIntent()
    {
        return getAbstractBcvListIntent(
                "Favoris", RecentStarredManager.UserListEnum.F_STARRED, false, true);
    }

    public static Intent getJumpIntent(int bid, int cid)
    {
        Intent i = new Intent(JUMP);
        i.putExtra("bid", bid);
        i.putExtra("cid", cid);
        return i;
    }

    public static Intent getMenuIntent(int displayedTab)
    {
        Intent i = new Intent(MENU);
        i.putExtra("tab", displayedTab);
        return i;
    }

    public static Intent getMiscIntent()
    {
        Intent i = new Intent(MISC);
        return i;
    }

    public static Intent getMiscViewIntent(String name)
    {
        Intent i = new Intent(MISCVIEW);
        i.putExtra("name", name);
        return i;
    }

    public static Intent getReadIntent(int bid, int cid, int v)
    {
        Intent i = getJumpIntent(bid, cid);
        i.setAction(READ);
        // v is added only here, and jump intents carry just bid and cid.
        i.putExtra("v", v);
        return i;
    }

    private static Intent getAbstractBcvListIntent(
            String title,
            RecentStarredManager.UserListEnum listId,
            boolean canEraseAll,
            boolean canEraseOne)
    {
        Intent i = new Intent(BCVLIST);
        i.putExtra("title", title);
        // listId is put as an enum, which Intent stores as a Serializable.
        i.putExtra("listId", listId);
        i.putExtra("canEraseAll", canEraseAll);
        i.putExtra("canEraseOne", canEraseOne);
        return i;
    }
}
