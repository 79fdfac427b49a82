/*
 * Growable int array used as a stack; it starts at 8 slots, doubles when full, and clear shrinks
 * it back to 8.
 */
package app.imageloader;

public class IntList {
    
    public int[] mData = new int[8];
    public int mSize = 0;

    public void add(int data) {
        if (mData.length == mSize) {
            int[] temp = new int[mSize + mSize];
            System.arraycopy(mData, 0, temp, 0, mSize);
            mData = temp;
        }
        mData[mSize++] = data;
    }

    public void clear() {
        mSize = 0;
        if (mData.length != 8) {
            mData = new int[8];
        }
    }

    public int removeLast() {
        mSize--;
        return mData[mSize];
    }

    public int[] toArray() {
        // Returns the backing array itself, including slots past mSize.
        return mData;
    }

    public int size() {
        return mSize;
    }
}
