package unnamed;

public class RenderDispatcher {


    /**
     * The saved state is read from the container's current occupant before the new fragment is put
     * in.
     */
    public static void dispatch(int container, Fragment fragment, FragmentManager fragmentManager) {
        // Carry over the saved state of the fragment currently in the container
        fragment.a(fragmentManager.a(fragmentManager.a(container)));
        fragmentManager.a().b(container, fragment).d();
    }


}
