/*
 * Holds one chat message stored through ORMLite: the sender role with an optional child_role, the
 * text, a timestamp and any tool calls from the language model. getObject turns the text into a
 * typed payload chosen by child_role. The object and isThinking fields live only in memory and are
 * never stored.
 */
package com.lorvevia.ergedd.data.chat;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.lorvevia.ergedd.data.SearchModel;
import com.lorvevia.ergedd.data.chat.llm.ChatLLMResToolModel;
import com.lorvevia.ergedd.util.JSONUtilV1;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class ChatMsgModel {

	public static final String ROLE_USER = "user";
	public static final String ROLE_SYSTEM = "system";
	public static final String ROLE_ASSISTANT = "assistant";
	// child_role
	public static final String CHILD_ROLE_TOOL_SEARCH = "child_role_tool_search";
	public static final String CHILD_ROLE_TOOL_CALLS = "child_role_tool_calls";
	public static final String ROLE_TOOL = "tool";

	/**
	 * The database assigns this on insert, so a message that has not been saved keeps 0.
	 */
	@DatabaseField(generatedId = true, index = true, unique = true)
	private int id;
	@DatabaseField
	private int role_id;
	@DatabaseField
	private String role;
	@DatabaseField
	private String child_role;
	@DatabaseField
	private String msg;
	@DatabaseField
	private long time;
	@DatabaseField
	private boolean greet;
	@DatabaseField
	private long version_code;

	/**
	 * Has no DatabaseField annotation, so a value set through setObject is lost when the message
	 * is reloaded, and getObject then falls back to parsing msg.
	 */
	private Object object;

	@DatabaseField
	private String asrAudioPath;

	/**
	 * Stored as a Java-serialized blob, so ChatLLMResToolModel must stay Serializable and able to
	 * read rows that are already written.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ChatLLMResToolModel[] tool_calls;

	public String getAsrAudioPath() {
		return asrAudioPath;
	}

	public String getChild_role() {
		return child_role;
	}

	public int getId() {
		return id;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Returns the setObject value when there is one. Otherwise it parses msg as JSON on every call
	 * and does not cache the result. CHILD_ROLE_TOOL_SEARCH gives a SearchModel,
	 * CHILD_ROLE_TOOL_CALLS gives a List of ChatLLMResToolModel, and any other or null child_role
	 * gives null.
	 */
	public Object getObject() {
		if (object != null) {
			return object;
		}
		if (CHILD_ROLE_TOOL_SEARCH.equals(child_role)) {
			return JSONUtilV1.toObject(msg, SearchModel.class);
		}
		else if (CHILD_ROLE_TOOL_CALLS.equals(child_role)) {
			// The anonymous TypeToken subclass keeps the list's element type, which List.class
			// alone would lose.
			Type listType = new TypeToken<List<ChatLLMResToolModel>>() {
			}.getType();
			return JSONUtilV1.toObject(msg, listType);
		}
		return null;
	}

	public String getRole() {
		return role;
	}

	public int getRole_id() {
		return role_id;
	}

	public long getTime() {
		return time;
	}

	public ChatLLMResToolModel[] getTool_calls() {
		return tool_calls;
	}

	public long getVersion_code() {
		return version_code;
	}

	/**
	 * Any error while checking the path is reported as "no audio" rather than thrown.
	 */
	public boolean isExistASRAudio() {
		try {
			if (TextUtils.isEmpty(asrAudioPath)) {
				return false;
			}
			return new File(asrAudioPath).exists();
		} catch(Throwable e) {
			return false;
		}
	}

	public boolean isGreet() {
		return greet;
	}

	/**
	 * Not annotated, so this flag is false again whenever a message is read back from the
	 * database.
	 */
	private boolean isThinking;

	public boolean isThinking() {
		return isThinking;
	}

	public void setAsrAudioPath(String asrAudioPath) {
		this.asrAudioPath = asrAudioPath;
	}

	public void setChild_role(String child_role) {
		this.child_role = child_role;
	}

	public void setGreet(boolean greet) {
		this.greet = greet;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}

	public void setThinking(boolean thinking) {
		isThinking = thinking;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTool_calls(ChatLLMResToolModel[] tool_calls) {
		this.tool_calls = tool_calls;
	}

	public void setVersion_code(long version_code) {
		this.version_code = version_code;
	}
}
