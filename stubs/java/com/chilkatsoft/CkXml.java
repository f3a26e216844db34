// Stand-in for the Chilkat XML library (not served by any registry here): a small XML cursor on
// the JDK's DOM parser with only the members the app calls. Written from the app's callers.
package com.chilkatsoft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Parses XML with the JDK's DOM parser and keeps one cursor element, which loading sets to the
 * root, the navigation calls move, and the content, attribute, zip and decrypt calls read or
 * rewrite in place. The calls that rewrite content use the cursor without a null check, so a
 * document must be loaded first. Failures are caught and their message kept for lastErrorText
 * instead of being thrown.
 */
public class CkXml {
	private Document mDoc;
	private Element mCurrent;
	private String mLastError = "";

	public boolean LoadXml(String text) {
		return load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null);
	}

	public boolean LoadXmlFile(String path) {
		return load(null, new File(path));
	}

	private boolean load(ByteArrayInputStream in, File file) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			mDoc = file != null ? factory.newDocumentBuilder().parse(file) : factory.newDocumentBuilder().parse(in);
			mCurrent = mDoc.getDocumentElement();
			return true;
		} catch (Exception e) {
			mLastError = String.valueOf(e.getMessage());
			return false;
		}
	}

	public void GetRoot2() {
		if (mDoc != null) {
			mCurrent = mDoc.getDocumentElement();
		}
	}

	public boolean GetChild2(int index) {
		Element child = child(index);
		if (child == null) {
			return false;
		}
		mCurrent = child;
		return true;
	}

	public boolean GetParent2() {
		if (mCurrent == null || !(mCurrent.getParentNode() instanceof Element)) {
			return false;
		}
		mCurrent = (Element) mCurrent.getParentNode();
		return true;
	}

	public int get_NumChildren() {
		int count = 0;
		while (child(count) != null) {
			count++;
		}
		return count;
	}

	private Element child(int index) {
		if (mCurrent == null) {
			return null;
		}
		for (Node n = mCurrent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && index-- == 0) {
				return (Element) n;
			}
		}
		return null;
	}

	public boolean TagEquals(String tag) {
		return mCurrent != null && mCurrent.getTagName().equals(tag);
	}

	/** The current node's own text, without that of its child elements. */
	public String content() {
		StringBuilder text = new StringBuilder();
		if (mCurrent != null) {
			for (Node n = mCurrent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
					text.append(n.getNodeValue());
				}
			}
		}
		return text.toString().trim();
	}

	private void setContent(String text) {
		while (mCurrent.getFirstChild() != null) {
			mCurrent.removeChild(mCurrent.getFirstChild());
		}
		mCurrent.setTextContent(text);
	}

	public String getAttrValue(String name) {
		return mCurrent != null && mCurrent.hasAttribute(name) ? mCurrent.getAttribute(name) : null;
	}

	public String getXml() {
		return serialize(mCurrent);
	}

	public boolean SaveXml(String path) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.transform(new DOMSource(mDoc), new StreamResult(new File(path)));
			return true;
		} catch (Exception e) {
			mLastError = String.valueOf(e.getMessage());
			return false;
		}
	}

	/**
	 * Gives the message of the latest failure only; successful calls leave it as it was, whereas
	 * Chilkat's LastErrorText describes the last call made.
	 */
	public String lastErrorText() {
		return mLastError;
	}

	/** Replaces the subtree below the current node with its deflated, base64-encoded XML. */
	public void ZipTree() {
		StringBuilder inner = new StringBuilder();
		for (Node n = mCurrent.getFirstChild(); n != null; n = n.getNextSibling()) {
			inner.append(serialize(n));
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DeflaterOutputStream out = new DeflaterOutputStream(bytes);
			out.write(inner.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			setContent(Base64.getEncoder().encodeToString(bytes.toByteArray()));
		} catch (Exception e) {
			mLastError = String.valueOf(e.getMessage());
		}
	}

	/** Reverses ZipTree: the current node's content becomes its subtree again. */
	public boolean UnzipTree() {
		try {
			InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(content())));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			String inner = "<r>" + new String(bytes.toByteArray(), StandardCharsets.UTF_8) + "</r>";
			Element parsed = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(inner.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			setContent("");
			for (Node n = parsed.getFirstChild(); n != null; n = n.getNextSibling()) {
				mCurrent.appendChild(mDoc.importNode(n, true));
			}
			return true;
		} catch (Exception e) {
			mLastError = String.valueOf(e.getMessage());
			return false;
		}
	}

	/** AES-decrypts the current node's base64 content with a key made from the password. */
	public boolean DecryptContent(String password) {
		String text = content();
		if (text.length() == 0) {
			mLastError = "No content to decrypt";
			return false;
		}
		try {
			byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			setContent(new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8));
			return true;
		} catch (Exception e) {
			mLastError = String.valueOf(e.getMessage());
			return false;
		}
	}

	private String serialize(Node node) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			mLastError = String.valueOf(e.getMessage());
			return "";
		}
	}
}
