/*
 * Maps page numbers to descending sequences and back by subtracting from Integer.MAX_VALUE: page 1
 * becomes 2147483646 and page 2 becomes 2147483645, so later pages get lower sequences.
 */
package com.evdario.soline.twitter.api.line;

public abstract class LineResult extends Line {

    protected static final long getSequence(int page) {
        return reverse(page);
    }

    protected static final int getPage(long sequence) {
        return reverse((int) sequence);
    }

    protected static final int reverse(int value) {
        return Integer.MAX_VALUE - value;
    }

    protected static final class PAGE {
        public static final int START = 1;
    }
}
