-- Stand-in for the presence status page of the app's chat server (a service that is not rebuilt):
-- GET or POST /plugins/presence/status?jid=<bare jid>&type=text answers "online" while that jid has
-- a session on this server that has sent available presence, and "offline" otherwise.
-- Loaded by stubs/scripts/start-prosody.sh (plugin_paths), served on http_ports.
local formdecode = require "util.http".formdecode;
local jid_prep = require "util.jid".prep;

local function status(event)
	local query = formdecode(event.request.url.query or "") or {};
	local user = query.jid and prosody.bare_sessions[jid_prep(query.jid) or ""];
	event.response.headers.content_type = "text/plain; charset=utf-8";
	if user then
		for _, session in pairs(user.sessions) do
			if session.presence then
				return "online";
			end
		end
	end
	return "offline";
end

module:depends "http";
module:provides("http", {
	default_path = "/plugins/presence";
	route = {
		["GET /status"] = status;
		["POST /status"] = status;
	};
});
