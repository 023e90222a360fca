package com.belromex.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Members of one group-buy group (item/collective/collective-members): the group's state and the
 * buyers already in it, with the server time to count down against.
 */
public class GoGroupInfo implements Serializable {
    public ArrayList<Accounts> accounts = new ArrayList<>();
    public Collective collective = new Collective();
    public long now;

    /**
     * The group: status 2 forming, 1 complete, 0 failed; remain is the number of places left.
     */
    public static class Collective implements Serializable {
        public long id;
        public int status;
        public String remain;
        public long collectiveEndDate;

        public int getStatus() {
            return status;
        }
    }

    @Override
    public String toString() {
        return "GoGroupInfo{accounts=" + accounts.size() + ", status=" + collective.status
                + ", remain=" + collective.remain + ", now=" + now + "}";
    }
}
