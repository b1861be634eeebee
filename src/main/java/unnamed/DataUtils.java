/*
 * Null-tolerant helpers for text, collection and map emptiness, string comparison, joining,
 * splitting and number parsing. Text counts as empty when it is null or has zero length, and a
 * collection or map counts as empty when it is null. The split and parse helpers catch their
 * failures and return null or 0 instead of throwing.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DataUtils {
    public static boolean noneEmpty(CharSequence... text){
        // With no arguments this returns true, because anyEmpty finds nothing empty.
        return !anyEmpty(text);
    }

    public static boolean anyEmpty(CharSequence... text){
        boolean result = false;
        for (CharSequence item : text){
            if(isEmpty(item)){
                result = true;
                break;
            }
        }

        return result;
    }

    public static boolean isEmpty(CharSequence text){
        return TextUtils.isEmpty(text);
    }

    /**
     * Returns false at the first non-empty item; with no arguments it returns true.
     */
    public static boolean allEmpty(CharSequence... text){
        boolean result = false;
        for (CharSequence item : text){
            if(!isEmpty(item)){
                return result;
            }
        }

        return true;
    }

    public static  boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean allCollectionsEmpty(Collection... collection){
        boolean result = false;
        // Same rule as allEmpty: the first non-empty collection gives false, and an empty argument
        // list gives true.
        for (Collection item : collection){
            if(!isCollectionEmpty(item)){
                return result;
            }
        }

        return true;
    }

    public static boolean isIterableEmpty(Iterable iterable){
        // An iterable whose iterator yields no elements counts as empty, just like null.
        return iterable == null || iterable.iterator() == null || !iterable.iterator().hasNext();
    }

    public static boolean anyCollectionEmpty(Collection... collection){
        boolean result = false;
        for (Collection item : collection){
            if(isCollectionEmpty(item)){
                result = true;
                break;
            }
        }

        return result;
    }

    public static boolean isMapEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean equalsNullSafe(String str1, String str2){
        // Null on the left matches null or "" on the right, but a non-null left uses equals:
        // equalsNullSafe(null, "") is true while equalsNullSafe("", null) is false.
        return str1 == null ? isEmpty(str2) : str1.equals(str2);
    }

    public static <T> T getLast(List<T> list){
        // The list must be non-null and non-empty; with size 0 the index becomes -1 and get
        // throws.
        return list.get(list.size() - 1);
    }

    public static int sizeOf(Collection collection){
        return isCollectionEmpty(collection) ? 0 : collection.size();
    }

    public static String join(final Iterable iterable, final CharSequence separator) {
        String result = null;
        // Returns null, not "", when the iterable is empty or the separator is empty. For example,
        // ["a","b"] with ", " gives "a, b", and null elements are appended as "null".
        if (!isIterableEmpty(iterable) && !isEmpty(separator)) {
            final StringBuilder stringBuilder = new StringBuilder();
            boolean first = true;
            for (Object object : iterable) {
                if(first){
                    first = false;
                } else {
                    stringBuilder.append(separator);
                }
                stringBuilder.append(object);
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    public static ArrayList<String> splitToList(String raw, String regx){
        ArrayList<String> str = null;
        if(!isEmpty(raw)){
            try{
                // regx is a regular expression; an invalid pattern is caught and null is returned.
                // The ArrayList copy makes the result resizable, since Arrays.asList alone is
                // fixed-size.
                str = new ArrayList<>(Arrays.asList(raw.split(regx)));
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        return str;
    }

    public static String[] splitToArray(String raw, String regx){
        String[] str = null;
        if(!isEmpty(raw)){
            try{
                str = raw.split(regx);
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        return str;
    }

    public static long parseLong(String uid){
        long id = 0;
        if(uid != null){
            try{
                // Null or unparseable text gives 0, so the caller cannot tell it apart from a real
                // "0".
                id = Long.valueOf(uid);
            } catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

        return id;
    }
}
