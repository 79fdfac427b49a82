package app.graphics.pool;

public class ObjectPool<T> {
    public void recycle(T object){
        throw null;
    }

    public void clear(){
        throw null;
    }
}
