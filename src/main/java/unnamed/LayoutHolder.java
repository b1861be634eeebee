/*
 * Builds a list-item holder around a new ContainerLayout that spans the full width, wraps its
 * height, carries the container id and uses the theme's secondary color as its background.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

public class LayoutHolder extends BaseHolder{
    public static LayoutHolder create(Context context){
        ContainerLayout container = new ContainerLayout(context);
        container.setId(R.id.container);
        container.setBackgroundColor(ThemeManager.getInstance().getSecondaryColor());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LayoutHolder(container);
    }

    public ContainerLayout container;
    public LayoutHolder(ContainerLayout itemView) {
        super(itemView);
        // container holds a typed reference to the same view that was passed to super.
        setIsRecyclable(true);
        container = itemView;
    }
}
