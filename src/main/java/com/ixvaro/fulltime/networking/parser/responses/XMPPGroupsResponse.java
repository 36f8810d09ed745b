/*
 * Parses the "chat_groups" array into FTXMPPGroup objects and then saves each group on the calling
 * thread before returning the response.
 */
package com.ixvaro.fulltime.networking.parser.responses;

import android.util.Log;

import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

import java.util.List;

import org.json.JSONObject;

public class XMPPGroupsResponse implements Parsable {
    
    @JSON.ParseAs(FTXMPPGroup.class)
    @JSON.ValueCollection(key = "chat_groups", of = JSON.Type.OBJ)
    public List<FTXMPPGroup> user_groups;

    public static XMPPGroupsResponse fromJSON(JSONObject obj){
        XMPPGroupsResponse xmppGroupsResponse = null;
        try {
            xmppGroupsResponse = JSONAnnotationParser.parse(obj, XMPPGroupsResponse.class);

            // When there is no group list, the response is returned without saving anything.
            if(xmppGroupsResponse.user_groups == null){
                return xmppGroupsResponse;
            }

            for(FTXMPPGroup ftxmppGroup : xmppGroupsResponse.user_groups){
                ftxmppGroup.save();
            }
            
        } catch (JSONAnnotationParser.JSONParserException e) {
            Log.e("PARSER ERROR", e.getHumanReadableReason());
            e.printStackTrace();
        }
        return xmppGroupsResponse;
    }

}
