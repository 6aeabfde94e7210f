package ads.core.download.slice;

/** A byte range of a file (start to end, inclusive) and how much of it is downloaded. */
public class Slice {
    public long start, end, done;

    public Slice(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long position() {
        return start + done;
    }

    @Override
    public String toString() {
        return start + "-" + end + ":" + done;
    }
}
