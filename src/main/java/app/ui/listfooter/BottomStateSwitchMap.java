/*
 * Maps each BottomState constant's ordinal to a fixed case number (IDEL 1, NETWORK_ERROR 2,
 * LOADING 3, NO_MORE_DATA 4), which LoadMoreListViewLegacy.updateBottomState switches on instead
 * of the raw ordinal. The array is sized from values().length and filled once, when the class is
 * initialised.
 */
package app.ui.listfooter;

public class BottomStateSwitchMap
{
    public static final int[] $SwitchMap$app$ui$listfooter$LoadMoreListView$BottomState = new int[LoadMoreListView.BottomState.values().length];
    
    static
    {
        // Each entry has its own try block, so a NoSuchFieldError for one constant leaves only
        // that slot at 0 and the rest still filled. A 0 reaches the switch's default branch.
        try
        {
            $SwitchMap$app$ui$listfooter$LoadMoreListView$BottomState[LoadMoreListView.BottomState.IDEL.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$app$ui$listfooter$LoadMoreListView$BottomState[LoadMoreListView.BottomState.NETWORK_ERROR.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$app$ui$listfooter$LoadMoreListView$BottomState[LoadMoreListView.BottomState.LOADING.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$app$ui$listfooter$LoadMoreListView$BottomState[LoadMoreListView.BottomState.NO_MORE_DATA.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored)
        {
        }
    }
}
