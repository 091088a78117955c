/*
 * Turns a menu command, given as an integer tag plus the object it was chosen on, into game
 * actions and changes to a stack of menu frames. Each frame links to its parent, and the static
 * Session always refers to the top frame. dispatch either acts and returns at once, or pushes a
 * new frame and falls through to refreshMenu with that frame's tag. Many cases read Session.index
 * or Session.code, so they rely on the frame stack being in the expected state when the command
 * arrives.
 */
package berk.ui;

import app.AppState;
import java.io.DataInputStream;
import java.util.Vector;

public final class PopupMenu extends MenuBase
{

// Handles a menu command for the entry or object it was chosen on.
public static void dispatch(int tag, Object data)
{
	// m and a are scratch values; a stays 0 unless a case pushes a frame and breaks, and then
	// refreshMenu receives the pushed tag.
	int m = 0;
	Session.counter = 0;
	int a = 0;
	switch ( tag )
	{


		case 63:
		{
			// mapName is cleared before recursing; tag 139 has no case of its own, so the
			// recursive call reaches default and pushes a frame whose data pairs the original
			// object with the prompt text.
			PopupMenu.mapName = "";
			dispatch(139, new Object[] { data, "设置数字键：" });
			return;
		}
		case 209:
		{
			// The action depends on the current top frame: code 186 pushes a frame, and code 12
			// posts event 8 and resets the load state. If loading is not ready, a frame with null
			// data is pushed; every other path returns without refreshing.
			if ( Session.code == 186 )
			{
				Session = newFrame(Session, data, tag);
				a = tag;
				break;
			}
			if ( Session.code == 12 )
			{
				Game.postEvent(null, 8);
				ConnectThread.setLoadState(-1);
				if ( !LoadStatus
					.isReady() )
				{
					Session = newFrame(Session, null, 209);
					a = 209;
					break;
				}
			}
			return;
		}
		case 204:
			// Two pops remove this menu and the frame beneath it.
			popFrame();
			popFrame();
			return;
		case 58:
		{
			GuildMember guildmember = (GuildMember) data;
			// Only a party leader may act, and the leader cannot target itself; a leader acting on
			// itself gets no message and no pop.
			if ( !Character.getLocalCharacter().isLeader )
			{
				Game.postEvent(-1, 1, "B\u1EA1n ko ph\u1EA3i \u0111\u1ED9i tr\u01B0\u1EDFng\uff01", -1);
			}
			else if ( guildmember.id != Game.getLocalPlayer().id )
			{
				Game.postEvent(new Integer(guildmember.id), 22);
				popFrame();
				popFrame();
			}
			return;
		}
		case 57:
			Game.postEvent(null, 89);
			MapView.load(0, Game.getMapData());
			return;
		case 202:
			((MenuAction) data).execute();
			popFrame();
			return;
		case 183:
			resetSelection();
			Session = newFrame(Session, data, tag);
			a = tag;
			break;
		case 186:
			// A null parent starts a fresh stack, discarding every open frame.
			Session = newFrame(null, data, tag);
			refreshMenu(tag);
			Game.setViewMode(1);
			return;
		case 59:
		{
			GuildMember guildmember1 = (GuildMember) data;
			if ( !Character.getLocalCharacter().isLeader )
			{
				Game.postEvent(-1, 1, "B\u1EA1n ko ph\u1EA3i \u0111\u1ED9i tr\u01B0\u1EDFng\uff01", -1);
			}
			else if ( guildmember1.id != Game.getLocalPlayer().id )
			{
				Game.postEvent(new Integer(guildmember1.id), 21);
				popFrame();
			}
			return;
		}
		case 115:
			// Cycles through four states, for example 3 becomes (3 + 1) % 4 = 0.
			dayNightState = (byte) ((dayNightState + 1) % 4);
			return;
		case 60:
		{
			if ( Character.getLocalCharacter().isLeader )
			{
				Game.getChatPanel().addMessage("B\u1EA1n l\u00E0 \u0111\u1ED9i tr\u01B0\u1EDFng\uff01", 0xff0000);
				return;
			}
			// Following starts only for a party member who is not the leader, whose leader is on
			// the map and who is not already following; three pops then close the menu chain.
			if ( !Character.getLocalCharacter().inParty
				|| Game.getLeaderInMap() == null )
			{
				Game.getChatPanel().addMessage("\u0110\u1ED9i tr\u01B0\u1EDFng ko c\u00F3 trong map\uff01", 0xff0000);
				return;
			}
			if ( Character.getLocalCharacter().inParty
				&& !Character.getLocalCharacter().isLeader
				&& !Character.getLocalCharacter().following )
			{
				Character.getLocalCharacter().following = true;
				Game.queueEvent(null, 23);
				Game.getChatPanel().addMessage("\u5df2\u7ecf\u8fdb\u5165\u8ddf\u968f\u72b6\u6001,\u65b9\u5411\u952e\u53d6\u6d88\u8ddf\u968f\uff01", 65280);
				popFrame();
				popFrame();
				popFrame();
			}
			return;
		}
		case 218:
		{
			PartyMenu partymenu1 = (PartyMenu) data;
			// items[0] is skipped, so the array holds one slot fewer than items and slot k-1 pairs
			// with items[k].
			ItemSlot aitemslot[] = new ItemSlot[partymenu1.items.length - 1];
			// The menu closes before validation, so a missing or short item still leaves the frame
			// popped.
			popFrame();
			for ( int k = 1; k < partymenu1.items.length; k++ )
			{
				int i1 = Character2.getItemList().indexOf(partymenu1.items[k].item);
				// indexOf matches the required item against the item list. The first item that is
				// missing, or held in a smaller count than required, aborts before anything is
				// enqueued.
				if ( i1 == -1 )
				{
					Game.getChatPanel().addMessage("\u7f3a\u5c11" + partymenu1.items[k].item.name + "\uff01", 0xff0000);
					return;
				}
				aitemslot[k - 1] = (ItemSlot) Character2.getItemList().elementAt(i1);
				if ( aitemslot[k - 1].count < partymenu1.items[k].count )
				{
					Game.getChatPanel().addMessage(aitemslot[k - 1].item.name + "Kh\u00F4ng \u0111\u1EE7\uff01", 0xff0000);
					return;
				}
			}

			Game.getEventQueue().enqueue(partymenu1, 128);
			return;
		}
		case 100:
		{
			Vector vector = (Vector) data;
			// The chosen row comes from the current frame's index. Element 1 selects the branch,
			// and elements 2 to 4 supply the strings used below.
			Object aobj[] = (Object[]) vector.elementAt(Session.index);
			byte byte0 = ((Byte) aobj[1]).byteValue();
			String s = (String) aobj[2];
			String s4 = (String) aobj[3];
			String s8 = (String) aobj[4];
			if ( byte0 == 1 )
			{
				Game.setServerAddress(s);
				Game.setServerPort(s4);
				Game.postEvent(105, -1, s8, 1, (byte) 3);
			}
			else if ( byte0 == 2 )
			{
				Game.setServerAddress(s);
				Game.setServerPort(s4);
				Game.postEvent(113, -1, s8, 1, (byte) 3);
			}
			else if ( byte0 == 3 )
			{
				Game.setSessionKey(s);
				if ( s4.length() == 0 )
				{
					Game.postEvent(110, -1, s8, 1, (byte) 3);
				}
				else
				{
					int rd = Integer.parseInt(s4, 10);
					// The tens digit picks the event, so rd = 25 gives 25 / 10 = 2 and event 114,
					// while rd = 31 gives event 111.
					if ( rd / 10 == 2 )
						Game.postEvent(114, rd, s8, 1, (byte) 3);
					else
						Game.postEvent(111, rd, s8, 1, (byte) 3);
				}
			}
			else if ( byte0 == 4 || byte0 == 5 || byte0 == 6 )
			{
				// "id|value" sets both tribe fields, a bare number only the id
				int rd = s.indexOf("|", 0);
				// For example "12|345" sets id 12 and value 345. The posted event code is 999 plus
				// the branch byte, so byte 4 gives 1003.
				if ( rd > -1 )
				{
					String s13 = s.substring(0, rd);
					String s18 = s.substring(rd + 1, s.length());
					Tribe.setTribeId(Short.parseShort(s13));
					Tribe.setTribeValue(Integer.parseInt(s18));
				}
				else
				{
					Tribe.setTribeId(Short.parseShort(s));
				}
				Game.postEvent(999 + byte0, -1, s8, 1, (byte) 3);
			}
			else
			{
				Game.setSessionKey(s);
				Game.postEvent(110, -1, s8, 1, (byte) 3);
			}
			return;
		}
		case 207:
		{
			popFrame();
			Object aobj1[] = (Object[]) data;
			Object aobj2[] = (Object[]) aobj1[0];
			String s1 = (String) aobj1[1];
			String as[] = (String[]) aobj2[0];
			int as4[] = (int[]) aobj2[1];
			int as9[] = (int[]) aobj2[2];
			// The target slot is read as digits: "23" gives row 23 / 10 = 2 and column 23 % 10 - 1
			// = 2. The icon, value and label all come from the row at Session.index.
			int j2 = Integer.parseInt(s1);
			PopupMenu.gridE[j2 / 10][j2 % 10 - 1] = as4[Session.index];
			PopupMenu.gridC[j2 / 10][j2 % 10 - 1] = as9[Session.index];
			PopupMenu.textGridB[j2 / 10][j2 % 10 - 1] = "<\u56FE\u6807" + as4[Session.index] + ">" + as[Session.index];
			popFrame();
			return;
		}
		case 34:
		{
			GuildMember guildmember2 = (GuildMember) data;
			if ( Game.getLocalPlayer().id == guildmember2.id )
				return;
			Game.postEvent(new Integer(guildmember2.id), 17);
			Game.getChatPanel().addMessage("\u0110\u00E3 g\u1EEDi l\u1EDDi m\u1EDDi\uff01", 0xff0000);
			popFrame();
			// After the request is sent, any current target is deselected and cleared.
			if ( Character.getLocalCharacter().target != null )
			{
				Character.getLocalCharacter().target.selected = false;
				Character.getLocalCharacter().target = null;
			}
			return;
		}
		case 33:
		{
			GuildMember guildmember3 = (GuildMember) data;
			if ( Game.getLocalPlayer().id == guildmember3.id )
				return;
			Game.postEvent(new Integer(guildmember3.id), 53);
			Game.getChatPanel().addMessage("\u0110\u00E3 g\u1EEDi l\u1EDDi m\u1EDDi\uff01", 0xff0000);
			popFrame();
			return;
		}
		case 62:
			Game.postEvent(null, 20);
			popFrame();
			return;
		case 45:
		{
			GuildMember guildmember4 = (GuildMember) data;
			if ( Game.getLocalPlayer().id == guildmember4.id )
				return;
			guildmember4.action = 4;
			Game.getEventQueue().enqueue(guildmember4, 24);
			Game.getChatPanel().addMessage("\u0110\u00E3 g\u1EEDi l\u1EDDi m\u1EDDi\uff01", 0xff0000);
			popFrame();
			return;
		}
		case 239:
		case 65:
		{
			GuildMember guildmember5 = (GuildMember) data;
			// Tag 65 stores action 6 and tag 239 stores action 7. Three pops close the whole menu
			// chain.
			guildmember5.action = (byte) (tag != 65 ? 7 : 6);
			Game.getEventQueue().enqueue(guildmember5, 24);
			popFrame();
			popFrame();
			popFrame();
			return;
		}
		case 41:
		case 43:
		case 93:
		case 96:
		case 97:
		case 98:
		case 131:
		case 132:
		case 244:

			// The new frame's data is replaced with the grandparent's data wrapped in an array,
			// paired with the chosen object. The frame that was on top before this call must
			// therefore have a parent.
			Session = newFrame(Session, data, tag);
			Object obj = Session.parent.parent.data;
			Session.data = new Object[] { new Object[] { obj }, data };
			a = tag;
			break;
		case 37:
		case 36:
		{
			GuildMember guildmember6 = (GuildMember) data;
			if ( Game.getLocalPlayer().id == guildmember6.id )
				return;
			guildmember6.action = 1;
			// Tag 37 posts a confirmation carrying the member's id and name. Tag 36 enqueues the
			// request directly with action 1.
			if ( tag == 37 )
			{
				Game.postEvent(24, guildmember6.id, "你要将 " + guildmember6.name + " 加入黑名单吗?", 1, 5, guildmember6.name);
			}
			else
				Game.getEventQueue().enqueue(guildmember6, 24);

			popFrame();
			return;
		}
		case 46:
		{
			GuildMember guildmember7 = (GuildMember) data;
			if ( Game.getLocalPlayer().id == guildmember7.id )
				return;
			// The member is looked up in the member list by equality, and the stored element found
			// there is used for the id and name.
			if ( (m = GuildMember.getMembers().indexOf(guildmember7)) == -1 )
				return;
			GuildMember guildmember9 = (GuildMember) GuildMember.getMembers().elementAt(m);
			Game.postEvent(24, guildmember9.id, "你要和" + guildmember9.name + "Cắt đứt quan hệ?", 1, 2, guildmember9.name);
			popFrame();
			return;
		}
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		{
			GuildMember guildmember10 = (GuildMember) data;
			// menuParam must hold an Integer. Its value is sent alongside the member id.
			int j6 = ((Integer) menuParam).intValue();
			Game.queueEvent(new int[] { guildmember10.id, j6 }, 36);
			popFrame();
			return;
		}
		case 35:
		case 236:
		case 237:
		case 123:
		case 124:
			resetLabels();
			Session = newFrame(Session, data, tag);
			a = tag;
			break;
		case 187:
		case 188:
		case 190:
		{
			if ( tag == 187 || tag == 188 )
			{
				Session = newFrame(Session, data, tag);
				a = tag;
				break;
			}
			// An empty first server line redirects to a frame with tag 188 instead of connecting.
			if ( Game.getServerLines()[0].length() == 0 )
			{
				Session = newFrame(Session, data, 188);
				a = 188;
				break;
			}
			String as1[] = Game.getServerLines()[0].length() > 0 ? Game.getServerLines() : (String[]) Game.getCachedServers().elementAt(
					0);
			Game.setLoginInfo(as1);
			Connection.setHost(Game.getLoginInfo()[1]);
			GatewayConnection.setHostName(Game.getLoginInfo()[2]);
			GatewayConnection.setHostPort(Game.getLoginInfo()[3]);
			GatewayConnection.setHostFlags(Game.getLoginInfo()[4]);
			// Any pending loader is closed and dropped before a new connection is attempted.
			if ( Game.getPendingLoader() != null )
			{
				Game.getPendingLoader().close();
				Game.setPendingLoader((Loader) null);
			}
			if ( Game.getEventQueue() == null )
			{
				// For server ids below 3, a connect thread is started and the caller blocks for
				// five seconds to give it time to create the event queue.
				if ( Game.getServerId() < 3 )
				{
					(new ConnectThread(Game.getServerId())).start();
					Thread.yield();
					try
					{
						Thread.sleep(5000L);
					}
					catch ( Exception exception ) {}
				}
				// If there is still no event queue, a screen is chosen by server id. Id 1 gives
				// Connection 13, ids 2 to 9 give Connection 12, and 12, 13 and 15 upward pass
				// their own id. Ids 10, 11 and 14 get a GatewayConnection.
				if ( Game.getEventQueue() == null )
					Game.setScreen(Game.getServerId() == 1 ? new Connection(Game.getContext(), 13) :
						Game.getServerId() < 10 ? new Connection(Game.getContext(), 12) :
						Game.getServerId() > 11 && Game.getServerId() != 14 ? new Connection(Game.getContext(), Game.getServerId()) :
						new GatewayConnection(Game.getContext(), Game.getServerId()));
			}
			Game.postEvent(new String[] { Character.getCharName(), Character.getCharId() }, 1);
			return;

		}
		case 199:
			// Paging depends on the current frame's code. Code 232 steps back by 20, so scroll 40
			// moves the cursor to 20, while scroll 10 sends no request. The frame is popped either
			// way.
			if ( Session.code == 49 )
			{
				if ( Game.getSelection() >= 0 )
				{
					Game.setCursor(Game.getSelection());
					GuildMember.getPendingInvites().removeAllElements();
					Game.postEvent(null, 32);
				}
				popFrame();
			}
			else if ( Session.code == 232 )
			{
				if ( Game.getScroll() - 20 >= 0 )
				{
					Game.setCursor(Game.getScroll() - 20);
					GuildMember.getPendingInvites().removeAllElements();
					Game.postEvent(null, 38);
				}
				popFrame();
			}
			else if ( Session.code == 222 )
			{
				if ( Game.getSelection() >= 0 )
				{
					Game.setCursor(Game.getSelection());
					PartyMenu.getPartyList().removeAllElements();
					Game.postEvent(menuParam, 64);
				}
				popFrame();
			}
			// These resets apply to whichever frame is on top after the pop.
			Session.index = 0;
			Session.scroll = 0;
			return;
		case 200:
			if ( Session.code == 49 )
			{
				if ( Game.getScrollMax() > 0 )
				{
					Game.setCursor(Game.getScrollMax());
					GuildMember.getPendingInvites().removeAllElements();
					Game.postEvent(null, 32);
				}
				popFrame();
			}
			else if ( Session.code == 232 )
			{
				// Forward paging by 20 happens only while the next page start is below the
				// maximum; code 174 instead clears the current chat tab before requesting.
				if ( Game.getScroll() + 20 < Game.getScrollMax() )
				{
					Game.setCursor(Game.getScroll() + 20);
					GuildMember.getPendingInvites().removeAllElements();
					Game.postEvent(null, 38);
				}
				popFrame();
			}
			else if ( Session.code == 174 )
			{
				if ( Game.getScrollMax() >= 0 )
				{
					Game.setCursor(Game.getScrollMax());
					UiRenderer.getTabs()[modeChat].clear();
					Game.postEvent(null, 137);
				}
				popFrame();
			}
			else if ( Session.code == 222 )
			{
				if ( Game.getScrollMax() > 0 )
				{
					Game.setCursor(Game.getScrollMax());
					PartyMenu.getPartyList().removeAllElements();
					Game.postEvent(menuParam, 64);
				}
				popFrame();
			}
			Session.index = 0;
			Session.scroll = 0;
			return;
		case 173:
			// Under a parent frame with code 163 the menu just pops. Otherwise panel is set to the
			// member and tag 70 falls to default, which pushes a frame; the map reloads in both
			// cases.
			if ( Session.parent.code == 163 )
				popFrame();
			else
				dispatch(70, panel = (GuildMember) data);
			MapView.load(0, Game.getMapData());
			return;
		case 228:
		case 229:
		case 230:
		case 231:
		{
			GuildMember guildmember13 = (GuildMember) data;
			// The action is the offset from 228, so 228 to 231 store 0 to 3.
			guildmember13.action = (byte) (tag - 228);
			Game.getEventQueue().enqueue(guildmember13, 146);
			return;
		}
		case 165:
		{
			GuildMember guildmember12 = (GuildMember) data;
			if ( Game.getLocalPlayer().id == guildmember12.id )
				return;
			Game.postEvent(new Integer(guildmember12.id), 93);
			PopupMenu.backdrop = null;
			popFrame();
			return;
		}
		case 119:
			Game.postEvent(39, ((GuildMember) data).id, "B\u1ea1n mu\u1ed1n kh\u1edfi \u0111\u1ed9ng chi\u1ebfn tranh\uff1f", 1);
			return;
		case 39:
		{
			GuildMember guildmember11 = (GuildMember) data;
			if ( Game.getLocalPlayer().id == guildmember11.id )
				return;
			if ( Game.getMode() != 1 && Game.getMode() != 2 && Game.getMode() != 3 )
			{
				Game.postEvent(-1, 1, "您无权进行此操作", -1);
			}
			else
			{
				Game.postEvent(new Integer(guildmember11.id), 30);
			}
			popFrame();
			return;
		}
		case 217:
			PartyMenu partymenu2 = (PartyMenu) data;
			if ( partymenu2.items == null )
				return;
			Character2 character2_1 = partymenu2.items[0].item;
			// The frame is opened on the record looked up by the first item's id, with tag 21
			// rather than 217.
			Session = newFrame(Session, Character2.lookup(character2_1.id), 21);
			a = 21;
			break;
		case 233:
			UiRenderer.getGameUi().refresh();
			PartyMenu partymenu3 = (PartyMenu) data;
			Game.getEventQueue().enqueue(partymenu3, 65);
			Session = newFrame(Session, partymenu3, tag);
			return;
		case 220:
		{
			int j7 = ((Integer) data).intValue();
			// menuItems[0].id is read for the request before menuItems is replaced with five empty
			// slots. The grandparent frame's offset is reset, and two pops close the menu.
			Game.postEvent(129, j7, "你确定要分离 " + ItemInfo.gemColorNames()[j7] + "宝石 吗?",
					1, menuItems[0].id);
			Session.parent.parent.offset = 0;
			menuItems = new Character2[5];
			popFrame();
			popFrame();
			return;
		}
		case 224:
			GuildMember guildmember14 = (GuildMember) data;
			if ( guildmember14.id != Game.getLocalPlayer().id )
			{
				// -1 is sent instead of the member id only when the current frame's code is 61,
				// the local character is in a party and the member is the first party member.
				Object obj1 = Session.code != 61 || !Character.getLocalCharacter().inParty ||
					guildmember14.id != ((Character) Game.getPartyMembers().elementAt(0)).id ?
					new Integer(guildmember14.id) : new Integer(-1);
				Game.postEvent(obj1, 87);
			}
			// Pops until the root frame, whose code is 0, is on top.
			while (Session.code != 0)
				popFrame();
			return;
		case 251:
			// Tags 251 and 252 differ only in the flag byte, 0 or 1. Each then pops the frame,
			// resets the remaining frame's scroll and sets codeA to -1.
			Game.postEvent(new Object[] { new Integer(((ItemSlot) data).item.id),
					new Byte((byte) 0) }, 153);
			popFrame();
			Session.scroll = 0;
			codeA = -1;
			return;
		case 252:
			Game.postEvent(new Object[] { new Integer(((ItemSlot) data).item.id),
					new Byte((byte) 1) }, 153);
			popFrame();
			Session.scroll = 0;
			codeA = -1;
			return;
		case 253:
			Game.postEvent(153, ((ItemSlot) data).item.id, "\u60a8\u771f\u7684\u8981\u4e22\u5f03\u8be5\u517d\u9b42\u5417\uff1f", 1);
			popFrame();
			return;
		default:
			Session = newFrame(Session, data, tag);
			a = tag;
			break;

	}
	// Reached only through break, after a case has pushed a new top frame.
	refreshMenu(a);
}

// Reads a length-prefixed char string from the bundled resource file.
private static String readTextResource()
{
	try
	{
		// The stream starts with a signed short count followed by that many chars. A zero or
		// negative count yields an empty string.
		DataInputStream inputstream = new DataInputStream(AppState.openResource(Tribe.getTribeInstance().getClass(), "/zcxy.bin", -4, 0));
		short word0 = inputstream.readShort();
		StringBuffer stringbuffer = new StringBuffer();
		for ( int i = 0; i < word0; i++ )
			stringbuffer.append(inputstream.readChar());
		return stringbuffer.toString();
	}
	catch ( Exception exception1 )
	{
		// Any failure opening or reading the resource also yields an empty string.
		return "";
	}

}

// Creates a menu frame stacked on top of the given parent frame.
public static synchronized MenuFrame newFrame(MenuFrame s, Object obj, int i)
{
	// The frame is only linked to its parent and not installed. Callers must assign the result to
	// Session themselves, as dispatch does.
	MenuFrame s1 = new MenuFrame();
	s1.parent = s;
	s1.data = obj;
	s1.code = (short) i;
	return s1;
}

}
