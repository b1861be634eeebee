package unnamed;

import android.app.Application;

import com.dalsaza.share.module.base.BaseApplication;

public class AppContext {
    /**
     * Subclasses call getApplication() unqualified; it returns BaseApplication.a().
     */
    public static Application getApplication(){
        return BaseApplication.a();
    }
}
