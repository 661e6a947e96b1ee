/*
 * Reads an optional GML point and an optional GML envelope from a GeoRSS where element, building
 * each from space-separated coordinate pairs wrapped in GmlLatLng objects. Either field stays null
 * when its element is absent, and a null input element leaves both null.
 */
package com.teltario.socialnetwork.googleplus.type;

import com.teltario.socialnetwork.googleplus.type.gml.GmlEnvelope;
import com.teltario.socialnetwork.googleplus.type.gml.GmlLatLng;
import com.teltario.socialnetwork.googleplus.type.gml.GmlPoint;
import com.teltario.socialnetwork.googleplus.util.Utility;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GeorssWhere {

	GmlPoint mGmlPoint;
	GmlEnvelope mGmlEnvelope;
	
	public GeorssWhere() {
		mGmlPoint = null;
		mGmlEnvelope = null;
	}
	
	public GeorssWhere(Element georssWhereElement) {
		if (georssWhereElement != null) {
            // getElementsByTagName matches descendants at any depth by the literal tag name, gml
            // prefix included, and only the first match is used.
            NodeList tempNodeList = georssWhereElement.getElementsByTagName("gml:Point");
            if (tempNodeList.getLength() > 0) {
                // The pos text is split on single spaces and the first two tokens go to GmlLatLng
                // in order, so "45.25 -122.5" yields the pair ("45.25", "-122.5").
                String[] gmlPos = Utility.getXmlElementString(
                        (Element) tempNodeList.item(0), "gml:pos").split(" ");
                mGmlPoint = new GmlPoint(new GmlLatLng(gmlPos[0], gmlPos[1]));
            }

            tempNodeList = georssWhereElement.getElementsByTagName("gml:Envelope");
            if (tempNodeList.getLength() > 0) {
                Element gmlEnvelopeElement = (Element) tempNodeList.item(0);
                String[] gmlLowerCorner = Utility.getXmlElementString(
                        gmlEnvelopeElement, "gml:lowerCorner").split(" ");
                String[] gmlUpperCorner = Utility.getXmlElementString(
                        gmlEnvelopeElement, "gml:upperCorner").split(" ");
                mGmlEnvelope = new GmlEnvelope(new GmlLatLng(gmlLowerCorner[0], gmlLowerCorner[1]),
                        new GmlLatLng(gmlUpperCorner[0], gmlUpperCorner[1]));
            }
        }
    }

	public GmlPoint getGmlPoint() {
		return mGmlPoint;
	}

	public void setGmlPoint(GmlPoint gmlPoint) {
		this.mGmlPoint = gmlPoint;
	}

	public GmlEnvelope getGmlEnvelope() {
		return mGmlEnvelope;
	}

	public void setGmlEnvelope(GmlEnvelope gmlEnvelope) {
		this.mGmlEnvelope = gmlEnvelope;
	}
}
