/*
 * Invitation state whose isEnabled flag is always true, since the only constructor sets it.
 */
package pl.teldabex.ikolx.presentation.main.invitation;

/**
 * Represents the QR code scanning state.
 * 
 * @property isEnabled Whether QR code scanning should be enabled
 */
public final class QRScanningState extends InvitationState {

    public final boolean isEnabled;

    public QRScanningState() {
        this.isEnabled = true;
    }

    @Override
    public final int hashCode() {
        // Because isEnabled is always true, every instance hashes to 1231 and all instances are
        // equal to one another.
        return this.isEnabled ? 1231 : 1237;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QRScanningState)) {
            return false;
        }
        QRScanningState other = (QRScanningState) obj;
        return this.isEnabled == other.isEnabled;
    }

    @Override
    public final String toString() {
        // Prints QRScanning(isEnabled=true) for every instance.
        return "QRScanning(isEnabled=" + this.isEnabled + ")";
    }
}
