/*
 * Shared builders for tweet timelines: subclasses fetch status lists and pass them here to become
 * entries or watch packets. createEntry handles the initial batch with flag 4. createEntryNext
 * adds 1 to that flag when a newer batch reaches three quarters of the requested count.
 * createEntryPrev keeps only ids below the sequence. createWatch reports the first status when it
 * is newer than the sequence. In the three entry builders, a status whose item fails to build is
 * logged and skipped.
 */
package com.evdario.soline.twitter.api.line;

import android.content.Context;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.packet.PacketWatch;
import com.evdario.soline.common.utility.UtilityFlag;
import com.evdario.soline.twitter.api.entry.EntryTweets;
import com.evdario.soline.twitter.utility.UtilityLog;

import java.util.List;

import twitter4j.Status;

public abstract class LineTimeline extends Line {
    /**
     * Batch sizes for subclass queries; COUNT_WATCH is 1 because createWatch only looks at the
     * first status.
     */
    protected static final class PAGING {
        public static final int COUNT_FAST = 50;
        public static final int COUNT_1 = 50;
        public static final int COUNT_2 = 50;

        public static final int COUNT_WATCH = 1;
    }

    private static final class CLEAR {
        /**
         * Fraction of the requested count at which createEntryNext flags a batch.
         */
        public static final float FACTOR = 0.75f;
    }

    protected PacketEntry createEntry(Context context, String author,
                                      List<Status> statuses) throws Exception {
        PacketEntryList packetEntryList = new PacketEntryList();
        for (Status status : statuses) {
            try {
                PacketEntryItem packetEntryItem = EntryTweets.getItem(context,
                        author, status);
                packetEntryList.addItem(packetEntryItem);
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }
        int flag = 4;
        PacketEntry packetEntry = new PacketEntry();
        packetEntry.setFlag(flag);
        packetEntry.setList(packetEntryList);
        return packetEntry;
    }

    protected PacketEntry createEntryNext(Context context, String author,
                                          List<Status> statuses, long sequence, int count) throws Exception {
        PacketEntryList packetEntryList = new PacketEntryList();
        for (Status status : statuses) {
            try {
                PacketEntryItem packetEntryItem = EntryTweets.getItem(context,
                        author, status);
                packetEntryList.addItem(packetEntryItem);
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }
        int flag = 4;
        int clearCount = getClearCount(count);
        // This counts returned statuses, including any that failed to convert; with a count of 50
        // the threshold is 37, so 37 or more results add 1 to flag 4.
        if (statuses.size() >= clearCount)
            flag = UtilityFlag.add(flag, 1, true);
        PacketEntry packetEntry = new PacketEntry();
        packetEntry.setFlag(flag);
        packetEntry.setList(packetEntryList);
        return packetEntry;
    }

    protected PacketEntry createEntryPrev(Context context, String author,
                                          List<Status> statuses, long sequence) throws Exception {
        PacketEntryList packetEntryList = new PacketEntryList();
        for (Status status : statuses) {
            long id = status.getId();
            // Drops the boundary status and any newer ones, since a max-id query includes sequence
            // itself.
            if (id < sequence) {
                try {
                    PacketEntryItem packetEntryItem = EntryTweets.getItem(
                            context, author, status);
                    packetEntryList.addItem(packetEntryItem);
                } catch (Exception e) {
                    UtilityLog.error(e);
                }
            }
        }
        PacketEntry packetEntry = new PacketEntry();
        packetEntry.setList(packetEntryList);
        return packetEntry;
    }

    protected PacketWatch createWatch(Context context, String author,
                                      List<Status> statuses, long sequence, long time) throws Exception {
        PacketWatch packetWatch = null;
        if (statuses.size() > 0) {
            Status status = statuses.get(0);
            if (status.getId() > sequence) {
                int count = Integer.MAX_VALUE;
                packetWatch = EntryTweets.getWatch(context, author, status,
                        count);
            }
        }
        // An empty PacketWatch is returned when the list is empty or the first id is not above
        // sequence, so the result is never null.
        if (packetWatch == null)
            packetWatch = new PacketWatch();
        return packetWatch;
    }

    private static final int getClearCount(int count) {
        // Truncates toward zero: 50 * 0.75 = 37.5 becomes 37, and a count of 1 gives 0.
        return (int) (count * CLEAR.FACTOR);
    }
}
