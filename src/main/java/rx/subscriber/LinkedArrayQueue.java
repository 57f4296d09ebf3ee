package rx.subscriber;

/**
 * Append-only queue in chunks: head is the first chunk, capacity the number of items a chunk
 * holds, and each chunk links to the next one in its slot capacity.
 */
public final class LinkedArrayQueue {
    public final int capacity = 4;
    public final Object[] head = new Object[capacity + 1];
    public Object[] tail = head;
    public int offset;

    public void add(Object value) {
        // A full chunk gets a successor in its last slot. With capacity 4, the fifth add starts
        // the second chunk.
        if (offset == capacity) {
            Object[] next = new Object[capacity + 1];
            tail[capacity] = next;
            tail = next;
            offset = 0;
        }
        tail[offset++] = value;
    }
}
