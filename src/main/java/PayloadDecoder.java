/**
 * Decodes the base64 text of one file piece, as the server sends it for type=18, back to bytes.
 */
final class PayloadDecoder {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * The length must be a multiple of 4, with at most two '=' at the end. Any other character
	 * throws IllegalArgumentException.
	 */
	static byte[] decode(final String data) {
		int pad = 0;
		if (data.endsWith("==")) {
			pad = 2;
		} else if (data.endsWith("=")) {
			pad = 1;
		}
		if (data.length() % 4 != 0) {
			throw new IllegalArgumentException("length");
		}
		// "QUJD" gives 3 bytes; "QUI=" gives 4 / 4 * 3 - 1 = 2.
		final byte[] out = new byte[data.length() / 4 * 3 - pad];
		int o = 0;
		for (int i = 0; i < data.length(); i += 4) {
			int bits = 0;
			for (int k = 0; k < 4; k++) {
				final char c = data.charAt(i + k);
				int v = ALPHABET.indexOf(c);
				// '=' counts as zero only in the padding places of the last group; elsewhere it
				// throws, since ALPHABET lacks it.
				if (c == '=' && i + 4 == data.length() && k >= 4 - pad) {
					v = 0;
				} else if (v < 0) {
					throw new IllegalArgumentException("character " + c);
				}
				bits = (bits << 6) | v;
			}
			for (int k = 2; k >= 0; k--) {
				// Drops the bytes that stand for padding.
				if (o + 2 - k < out.length) {
					out[o + 2 - k] = (byte) (bits >> (8 * k));
				}
			}
			o += 3;
		}
		return out;
	}
}
