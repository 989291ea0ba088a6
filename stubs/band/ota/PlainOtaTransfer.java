// Stand-in for the band vendor SDK's plain firmware transfer.
package band.ota;

public class PlainOtaTransfer extends ConfigRegistry {}
