package androidx.lifecycle.runtime;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        /**
         * Resource ID of the view tag holding the LifecycleOwner of a View.
         */
        public static final int view_tree_lifecycle_owner = 2131231613;
    }
}
