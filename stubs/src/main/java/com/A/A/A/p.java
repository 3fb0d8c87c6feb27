// Stand-in for outside code: iText's BaseFont under the obfuscated name the trade report imports it by (com.A.A.A.p),
// handing on to the served iText (com.lowagie:itext).
package com.A.A.A;

import com.A.A.g;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.io.IOException;

/** A font of the PDF reports: iText's BaseFont made from a font file. */
public class p {

	private final BaseFont font;

	private p(final BaseFont font) {
		this.font = font;
	}

	/** BaseFont.createFont: the font of the file in the encoding (such as Identity-H), embedded in the PDF or not. */
	public static p A(final String path, final String encoding, final boolean embedded) throws g, IOException {
		try {
			return new p(BaseFont.createFont(path, encoding, embedded));
		} catch (final DocumentException e) {
			throw new g(e);
		}
	}

	/** The served iText font. */
	public BaseFont getBaseFont() {
		return font;
	}
}
