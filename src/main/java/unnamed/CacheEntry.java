/*
 * Stores lists as JSON text in the ShareJsonDao table under a string key, and reads them back by
 * key and target Type. The write methods cut the list down to a size limit and serialize it with
 * JsonUtil. They then insertOrReplace a new CacheEntry in a fire-and-forget Rx chain, so callers
 * never see a result or an error. getCached loads the row by key and deserializes its value,
 * giving null when there is no row or the load throws. DaoSession registers this class as the
 * entity of ShareJsonDao.
 */
package unnamed;

import com.dalsaza.share.model.greenrobot.ShareJsonDao;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class CacheEntry implements Serializable{
    private String key;

    private String value;

    /**
     * Transient, so Java serialization leaves out the session and DAO handles and only key and
     * value travel.
     */
    private transient DaoSession session;

    private transient ShareJsonDao shareJsonDao;

    public CacheEntry() {
    }

    public CacheEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Passing null clears both the session and the cached DAO.
     */
    public void attachSession(DaoSession session){
        this.session = session;
        shareJsonDao = session != null ? session.getShareJsonDao() : null;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public static void putList(final String key, final List list){
        putListLimited(key, list, true);
    }

    /**
     * The limit is twice ApiSigner's page size. observeOn comes after doOnSuccess, so it only
     * moves the observer's callbacks to the io scheduler; the serialization and insert run on the
     * thread that calls this method.
     */
    public static void putListLimited(final String key, final List list, boolean isLimited){
        Single.just(list == null ? Collections.emptyList() : list)
                .flatMap(new Function<List, SingleSource<List>>() {
                    @Override
                    public SingleSource<List> apply(List pList) {
                        // Example: a page size of 20 gives a limit of 40, so a 55-item list keeps
                        // items 0 to 39.
                        int limitedCount = ApiSigner.getPageSize() * 2;
                        if(!pList.isEmpty() && pList.size() > limitedCount){
                            pList = pList.subList(0, limitedCount);
                        }

                        return Single.just(pList);
                    }
                })
                .doOnSuccess(new Consumer<List>() {
                    @Override
                    public void accept(List list) throws Exception {
                        // load(key) in getCached treats key as the primary key, so a second write
                        // under the same key overwrites the earlier JSON.
                        DatabaseManager.getDaoSession().getShareJsonDao().insertOrReplace(new CacheEntry(key, JsonUtil.toJson(list)));
                    }
                })
                .observeOn(RxSchedulers.io())
                .subscribe(SilentObserver.create());
    }

    /**
     * Keeps at most the first 400 statuses. subscribeOn moves the whole chain, including
     * serialization and insert, onto the io scheduler, so the caller is not blocked.
     */
    public static void putListLimitedAsync(final String key, final List<Status> list){
        Single.just(list == null ? Collections.<Status>emptyList() : list)
                .flatMap(new Function<List<Status>, SingleSource<List<Status>>>() {
                    @Override
                    public SingleSource<List<Status>> apply(List<Status> pList) {
                        int limitedCount = 400;
                        if(!pList.isEmpty() && pList.size() > limitedCount){
                            pList = pList.subList(0, limitedCount);
                        }

                        return Single.just(pList);
                    }
                })
                .doOnSuccess(new Consumer<List>() {
                    @Override
                    public void accept(List list) throws Exception {
                        DatabaseManager.getDaoSession().getShareJsonDao().insertOrReplace(new CacheEntry(key, JsonUtil.toJson(list)));
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .subscribe(SilentObserver.create());
    }


    /**
     * Any exception from load is printed and treated as a missing entry, so null can mean either.
     * The unchecked T is only a cast: a Type that doesn't match the caller's variable fails at the
     * caller.
     */
    public static <T> T getCached(String key, Type type){
        CacheEntry entry;
        try {
            entry = DatabaseManager.getDaoSession().getShareJsonDao().load(key);
        } catch (Exception pE) {
            entry = null;
            pE.printStackTrace();
        }

        return entry == null ? null : JsonUtil.fromJson(entry.getValue(), type);
    }
}
