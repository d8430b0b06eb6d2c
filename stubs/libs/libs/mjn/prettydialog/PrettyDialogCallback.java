// Stand-in for the PrettyDialog library's callback (libs.mjn.prettydialog), which no registry here
// serves: called when its dialog button is tapped.
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {
    void onClick();
}
