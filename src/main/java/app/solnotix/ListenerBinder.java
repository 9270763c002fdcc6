/*
 * Gives a ReportDialogFragment its view-model factory by writing the fragment's field directly.
 */
package app.solnotix;

public abstract class ListenerBinder {

    public static void bindListener(ReportDialogFragment reportDialogFragment, ReportUserViewModel.ReportUserViewModelFactory vmFactory) {
        reportDialogFragment.vmFactory = vmFactory;
    }
}
