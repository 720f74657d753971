/*
 * Most-recent-first sample list: re-adding an entry moves it to the front, and once there are 101
 * entries the one at index 100 is dropped.
 */
package org.dralelia.user;

public class RecentList extends AbstractBcvList {
    private static final int MAX_RECENT = 100;

    public RecentList() {
        super("recent");
    }

    @Override
    public boolean add(BcvSample sample) {
        remove(sample);
        add(0, sample);
        if (size() > MAX_RECENT) {
            remove(MAX_RECENT);
        }
        return true;
    }
}
