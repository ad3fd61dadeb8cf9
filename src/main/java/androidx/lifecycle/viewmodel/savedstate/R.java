package androidx.lifecycle.viewmodel.savedstate;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        /**
         * Resource ID of the view tag holding the SavedStateRegistryOwner of a View.
         */
        public static final int view_tree_saved_state_registry_owner = 2131231614;

        /**
         * Resource ID of the view tag holding the ViewModelStoreOwner of a View.
         */
        public static final int view_tree_view_model_store_owner = 2131231615;
    }
}
