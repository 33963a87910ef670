/*
 * SAX handler that turns a response document into a list of ResponseData, one per item element.
 * startElement creates the object and reads its code attribute. A stack of open tag names tells
 * characters which field the text belongs to, and endElement adds the finished object to items.
 * Elements are matched by localName, so the parser must be namespace-aware for those names to be
 * filled.
 */
package cn.alrovan.pppayment.keyboard;

import cn.alrovan.pppayment.global.ResponseData;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlResponseHandler extends DefaultHandler {

	private Stack tagStack = new Stack();
	
	private ArrayList items = new ArrayList();
	
	private ResponseData responseItem;

	/**
	 * Text of the element opened last, gathered over the chunks the parser hands to characters().
	 */
	private StringBuilder text = new StringBuilder();
	
	public ArrayList getItems(){
		return items;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The chunks of one element are joined, and the text so far is trimmed.
		String val = text.append(ch, start, length).toString().trim();
		if(val!=null){
			String tag = (String) tagStack.peek();
			if(tag.equals("title")){
				responseItem.title = val;
			}
			else if(tag.equals("message")){
				responseItem.message = val;
			}
			else if(tag.equals("handler")){
				responseItem.handler = val;
			}
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Popping on every close keeps the top of tagStack equal to the innermost open element.
		tagStack.pop();
		if(localName.equals("item")){
			items.add(responseItem);
		}
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attrs) throws SAXException {
		// Clearing here keeps text from a previous element out of the new one.
		text.setLength(0);
		if(localName.equals("item")){
			responseItem = new ResponseData();
			String val = attrs.getValue("code");
			responseItem.code = val;
		}
		tagStack.push(localName);
	}
}
