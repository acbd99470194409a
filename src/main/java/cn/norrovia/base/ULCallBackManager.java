package cn.norrovia.base;

/**
 * Everything the SDK tells the game goes through here.
 */
public class ULCallBackManager {
    private static ULCallBackManager instance;

    public static ULCallBackManager getInstance() {
        if (instance == null) {
            instance = new ULCallBackManager();
        }
        return instance;
    }
}
