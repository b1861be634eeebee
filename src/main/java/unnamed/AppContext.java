package unnamed;

import android.app.Application;

import com.dalsaza.share.module.base.BaseApplication;

public class AppContext {
    /**
     * Subclasses call getApplication() unqualified; it returns BaseApplication.getInstance().
     */
    public static Application getApplication(){
        return BaseApplication.getInstance();
    }
}
