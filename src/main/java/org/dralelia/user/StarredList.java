/*
 * Starred list stored under the "starred" key; add returns false and adds nothing when an equal
 * sample is already in the list.
 */
package org.dralelia.user;

public class StarredList extends AbstractBcvList {

    public StarredList() {
        super("starred");
    }

    @Override
    public boolean add(BcvSample object) {
        if (this.contains(object)) {
            return false;
        }
        return super.add(object);
    }
}
