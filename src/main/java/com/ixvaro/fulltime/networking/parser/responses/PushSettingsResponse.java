/*
 * Stores push settings from a server response while it is being parsed. The "teams" and
 * "chat_groups" arrays are parsed as PushSetting objects and handed to the two transformation
 * methods, which save each one. A setting of type 1 is saved only when an FTXMPPGroup exists for
 * its pushableID. Parse keeps only a success flag, so the saves are the whole effect.
 */
package com.ixvaro.fulltime.networking.parser.responses;

import com.ixvaro.fulltime.model.core.PushSetting;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

import java.util.List;

import org.json.JSONObject;

public class PushSettingsResponse implements Parsable {


    @JSON.ValueCollection(key = "teams", of = JSON.Type.OBJ)
    @JSON.ParseAs(PushSetting.class)
    @JSON.TransformationMethod
    public void teams(List<PushSetting> teams) {
        //saves every push setting, except those of type 1 without a matching xmpp group
        for (PushSetting pushSetting : teams) {
            // Only type-1 settings need the group lookup; every other type is saved at once.
            if (pushSetting.type == 1) {
                FTXMPPGroup group = FTXMPPGroup.Query.getByIdentifier(pushSetting.pushableID);
                if (group != null) {
                    PushSetting.save(pushSetting);
                }
            } else {
                PushSetting.save(pushSetting);
            }
        }
    }

    @JSON.ValueCollection(key = "chat_groups", of = JSON.Type.OBJ)
    @JSON.ParseAs(PushSetting.class)
    @JSON.TransformationMethod
    public void chatGroups(List<PushSetting> chatGroups) {
        //saves every push setting, except those of type 1 without a matching xmpp group
        for (PushSetting pushSetting : chatGroups) {
            // The same group lookup as in teams is applied to chat groups.
            if (pushSetting.type == 1) {
                FTXMPPGroup group = FTXMPPGroup.Query.getByIdentifier(pushSetting.pushableID);
                if (group != null) {
                    PushSetting.save(pushSetting);
                }
            } else {
                PushSetting.save(pushSetting);
            }
        }
    }

    /**
     * Parses the responses
     *
     * @param jsonObject server response
     * @return wether parsing was successful
     */
    public static boolean Parse(JSONObject jsonObject) {
        boolean result = false;
        try {
            // The parsed object is discarded, because all the work happens inside the
            // transformation methods during the parse.
            JSONAnnotationParser.parse(jsonObject, PushSettingsResponse.class);
            // The result becomes true only if parse returns normally. Settings saved before a
            // failure stay saved.
            result = true;
        } catch (JSONAnnotationParser.AnnotationGenericException |
                JSONAnnotationParser.UnparsableTypeException e) {
            // Only these two exception types are caught; any other exception propagates to the
            // caller.
            e.printStackTrace();
        }
        return result;
    }
}
