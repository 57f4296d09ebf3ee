package androidx.activity.result;

/**
 * Append-only queue in chunks: c is the first chunk, a the number of items a chunk holds, and each
 * chunk links to the next one in its slot a. The constructor's argument does not set the size.
 */
public final class i_2 {
    public final int a = 4;
    public final Object[] c = new Object[a + 1];
    public Object[] tail = c;
    public int offset;

    public i_2(int unused) {
    }

    public void a(Object value) {
        if (offset == a) {
            Object[] next = new Object[a + 1];
            tail[a] = next;
            tail = next;
            offset = 0;
        }
        tail[offset++] = value;
    }
}
