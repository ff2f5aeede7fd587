/*
 * A Smack provider that builds a UserInfoPacket from an incoming element by storing the element's
 * text as its userinfo. Each call to parse creates a new packet. The extension field and its
 * getter and setter are kept separately from the packets that parse returns.
 */
package com.lorroro.app.xmapp;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OperationProvider extends ExtensionElementProvider<UserInfoPacket> {
    private UserInfoPacket extension = new UserInfoPacket();

    public UserInfoPacket getExtension() {
        return extension;
    }

    @Override
    public UserInfoPacket parse(XmlPullParser parser, int alreadyReadDepth) throws IOException, XmlPullParserException {

        UserInfoPacket packet = new UserInfoPacket();
        // nextText reads the element's text and leaves the parser on its end tag; it throws
        // XmlPullParserException if the element contains child elements.
        packet.setUserinfo(parser.nextText());
        packet.toXML();
        return packet;
    }

    public void setExtension(UserInfoPacket extension) {
        this.extension = extension;
    }
}
