package com.lorroro.app.xmapp;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

public class UserInfoPacket implements ExtensionElement {

    private String elementName = "userinfo";

    private String userinfo = "";

    public UserInfoPacket() {

    }

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public String getNamespace() {
        // Smack matches this extension to its provider by element name plus namespace.
        return "jabber:client";
    }

    public String getUserinfo() {

        return userinfo;
    }

    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }

    @Override
    public CharSequence toXML() {

        StringBuilder buf = new StringBuilder();
        // Stored text "abc" gives <userinfo>abc</userinfo>, with no namespace attribute; markup
        // characters in the text are escaped ("a&b" gives a&amp;b), and the parser reads them back.
        buf.append("<").append(elementName).append(">").append(StringUtils.escapeForXML(userinfo)).append("</").append(elementName).append(">");
        return buf.toString();
    }
}
