package unnamed;

/**
 * The answer of the QR-code login confirmation. Its callers read nothing from it yet.
 */
public class QrCodeResponse {
}
