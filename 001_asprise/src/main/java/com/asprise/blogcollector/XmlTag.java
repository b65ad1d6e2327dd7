/*
 * Classifies one markup line as an opening tag, closing tag or text, and extracts the tag name
 * when it is constructed.
 */
package com.asprise.blogcollector;

/**
 * <p>Helper for extracting the tag name of a single markup line.</p>
 * 
 */
public final   class XmlTag {
	public String line, tagName;

	/**
	 * Takes the character at index 1 unless it is '/', then the letters and digits from index 2
	 * on. Examples: "<p class=x>" gives "p" and "</div>" gives "div"; text lines and lines shorter
	 * than 2 get null.
	 */
	private void parseTagName() {
		if(isTextLine() || this.line.length()<2) {
			this.tagName = null;
			return;
		}
		StringBuffer buf = new StringBuffer();
		if( this.line.charAt(1) != '/') {
			buf.append(this.line.charAt(1));
		}
		for(int i=2; i<this.line.length(); i++) {
			char ch = this.line.charAt(i);
			if(!Character.isLetterOrDigit(ch)) {
				break;
			}
			buf.append(ch);
		}
		this.tagName = buf.toString();
	}

	public XmlTag(String line) {
		this.line = line;
		parseTagName();
	}

	public final boolean isOpeningTag() {
		if( this.line==null || this.line.length()<=0 ) return false;
		// A line ending in "/>", such as "<br/>", is self-closing and does not count as opening.
		if( this.line.charAt(0)=='<' && this.line.charAt(1)!='/' && this.line.charAt(this.line.length()-2)!='/') return true;
		return false;
	}
	
	public final boolean isClosingTag() {
		if( this.line==null || this.line.length()<=0 ) return false;
		if( this.line.charAt(0)=='<' && this.line.charAt(1)=='/') return true;
		return false;		
	}

	public final boolean isTextLine() {
		if( this.line==null || this.line.length()<=0 ) return false;
		// A text line must both not start with '<' and not end with '>'.
		if( this.line.charAt(0)!='<' && this.line.charAt(this.line.length()-1)!='>') return true;
		return false;		
	}
	
	public final String toString() {
		return this.line;
	}

}
