/*
 * Submits an invite code and keeps the id of the request sent. isLastRequest uses that id to pick
 * out the result of the latest submission from other results reaching the same listeners.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.InputInviteCodeRequest;
import com.bk.android.time.model.BaseIntegralProxy;

public class InvitationModel extends BaseIntegralProxy
{
    private String lastRequestId;

    public void submitInvitation(String inviteCode)
    {
        InputInviteCodeRequest request = new InputInviteCodeRequest(inviteCode);
        lastRequestId = request.getRequestId();
        sendRequest(request);
    }

    public boolean isLastRequest(String id)
    {
        return id.equals(lastRequestId);
    }
}
