package d.m.a.preview;

public class ModelBlocklist {
    public static String[] blockedModels = new String[]{
            "vivo Y66L",
            "vivo Z1"
    };

    // Matches when a listed entry contains the given model
    public static boolean isBlockedModel(String model) {
        // An empty model matches every entry. A null model throws.
        for (String str : blockedModels) {
            if (str.contains(model)) {
                return true;
            }
        }
        return false;
    }
}
