package unnamed;

/**
 * The answer of BmobApi.getLatestVersion. Nothing reads it yet.
 */
public class UpdateListBean {
}
