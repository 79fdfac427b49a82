package d.m.a.n.f.model;

public class Timestamp {

    public long scale(long clockrate) {
        throw null;
    }
}
