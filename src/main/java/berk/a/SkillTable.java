/*
 * Holds static four-byte templates and an id-indexed table of templates and countdown timers, and
 * turns an instruction id into five-byte records appended to an actor's vectors. ensureInitialized runs
 * staticInit lazily, once per load, guarded by initState and initThread, so every accessor and
 * operation sees the tables built before it uses them. cleanup drops everything and resets that
 * state, so the next access rebuilds fresh arrays. encodeInstruction looks up skills by id
 * and picks templates by the actor's kind, its partner and the id. It hands each template to
 * appendEncoded, and decrementAll walks the same table to advance every entry's timer through
 * decrementCounter.
 */
package berk.a;

import berk.ui.Actor;
import java.util.Vector;

public final class SkillTable
{
	/**
	 * Four-byte templates: appendEncoded reads indices 0 to 3 of each, so a replacement set
	 * through a setter needs at least four bytes.
	 */
	public static byte[] lowTableA;
	public static byte[] lowTableB;
	public static byte[] lowTableC;
	public static byte[] lowTableD;
	public static byte[] lowTableE;
	public static byte[] lowTableF;
	public static byte[] lowTableG;
	public static byte[] lowTableH;
	public static byte[] lowTableI;
	public static byte[] lowTableJ;
	public static byte[] lowTableK;
	public static byte[] lowTableL;
	public static byte[] lowTableM;
	public static byte[] lowTableN;
	public static byte[] lowTableO;
	public static byte[] lowTableP;
	public static byte[] lowTableQ;
	public static byte[] lowTableR;
	public static byte[] lowTableS;
	public static byte[] lowTableT;
	public static byte[] lowTableU;
	public static byte[] lowTableV;
	public static byte[] lowTableW;
	public static byte[] lowTableX;
	public static byte[] lowTableY;
	public static byte[] lowTableZ;

	/**
	 * Four-byte templates like the low ones; highTableL is the one encodeInstruction puts before
	 * many records, tagged with id -1.
	 */
	public static byte[] highTableA;
	public static byte[] highTableB;
	public static byte[] highTableC;
	public static byte[] highTableD;
	public static byte[] highTableE;
	public static byte[] highTableF;
	public static byte[] highTableG;
	public static byte[] highTableH;
	public static byte[] playerMarker;
	public static byte[] selectionMarker;
	public static byte[] highTableK;
	public static byte[] highTableL;
	public static byte[] highTableM;
	public static byte[] highTableN;
	public static byte[] highTableO;
	public static byte[] highTableP;
	public static byte[] highTableQ;
	public static byte[] highTableR;
	public static byte[] highTableS;
	public static byte[] highTableT;
	public static byte[] highTableU;
	public static byte[] highTableV;

	/**
	 * 82 entries each, the same length as skills, so encodeInstruction can index skillTypes
	 * directly with any id that passed its bounds check.
	 * targetTypes: 1 the player itself, 2 a target it needs, 4 a target when there is one.
	 * skillTypes: 0 a direct attack (it shares attackCooldown); 2 to 6 the ability it needs
	 * (Character.canAttack, canMove, canSkill, canDefend, canRest).
	 */
	public static byte[] targetTypes;
	public static byte[] skillTypes;


	/**
	 * One row per instruction id: [0] a four-byte template or null, [1] a two-int timer {current,
	 * full} or null, [2] a Byte; rows of all nulls are skipped by decrementAll.
	 */
	public static Object[][] skills;

	/**
	 * The shared cooldown of direct attacks: a two-int pair with the same {current, full} shape as
	 * the timers in skills.
	 */
	public static int[] attackCooldown;

	/**
	 * Creating an instance only forces the static tables to be built; the class holds no instance
	 * state.
	 */
	public SkillTable()
	{
		ensureInitialized();
	}

	// Counts a timer down; once it runs out it is reset to its full value.
	public static void decrementCounter(int elapsed, int[] timer)
	{
		// The table is not read here; the call only makes sure the class is initialised before any
		// timer is touched.
		ensureInitialized();


		// A timer whose current value equals its full value is left alone, so it only counts while
		// something else has lowered timer[0]. From {1500, 2000} with elapsed 600 it becomes {900,
		// 2000}; a later elapsed of 900 is not greater than 900, so it wraps back to {2000, 2000}
		// rather than stopping at zero.
		if(timer[0] != timer[1])
			timer[0] = timer[0] > elapsed ? timer[0] - elapsed : timer[1];


	}

	/**
	 * Advances every timer in skills by the same elapsed amount; the table is read once per
	 * call and the walk runs in id order.
	 */
	public static void decrementAll(int elapsed)
	{
		ensureInitialized();

		for(int j = 0; j < skills.length; j++)
		{
			Object entry[] = skills[j];
			// Empty rows carry a null timer and are skipped; the last row's timer is {0, 0}, whose
			// equal halves mean decrementCounter never changes it.
			if(entry[1] != null)
				decrementCounter(elapsed, (int[])entry[1]);
		}

	}

	/**
	 * Builds a fresh five-byte record from the first four bytes of base plus the id, so later
	 * changes to base do not alter records already in the vector. A null base or one shorter than
	 * four bytes fails before anything is added.
	 */
	public static void appendEncoded(Vector vector, byte[] base, byte offset, byte row, byte id)
	{
		ensureInitialized();

		// The second byte is computed in int and cast back, so it wraps past 127. For example,
		// lowTableB {0, 11, 0, 0} with offset 2 and row 1 gives 11 + 2 + 14 = 27, while base 120
		// with row 9 gives 246, which is stored as -10.
		vector.addElement(new byte[] {
				base[0], (byte)(base[1] + offset + (row * 14)), base[2], base[3], id
		});

	}

	/**
	 * Appends the records for one id in two stages. The first depends on actor.kind and writes to
	 * actor.overlays with actor.sizeClass as the row. The second depends only on id and writes to
	 * actor.effects, actor.popups or the partner's flashes, always with row 0. Ids outside 0 to
	 * skills.length - 1 return before anything is appended.
	 */
	public static void encodeInstruction(Actor actor, int id, int offset)
	{
		ensureInitialized();
		// Checking both ends keeps the skills lookup and the skillTypes lookup below within
		// their 82 entries.
		if(id > skills.length - 1 || id < 0)
			return;
		Object[] entry = skills[id];
		byte[] table = null;
		// Rows that hold no template leave table null; only the second-stage cases below pass it
		// on to appendEncoded.
		if(entry[0] != null)
			table = (byte[])entry[0];
		// Kinds 3 and 0 share one branch, kind 1 gets a single lowTableA record, and any other
		// kind skips straight to the second stage.
		if(actor.kind == 3 || actor.kind == 0)
		{
			switch(id)
			{
			case 0: // '\0'
				// Id 0 gets a single lowTableD record; its skills row has no template, so id
				// 0 falls to the default of the second switch and adds nothing more.
				appendEncoded(actor.overlays, lowTableD, (byte)offset, actor.sizeClass, (byte)id);
				break;

			default:
				// Only ids whose skillTypes entry is zero get records here. For id 21,
				// skillTypes[21] is 0, so nine records are added: eight built from lowTableB and
				// one from lowTableC. For id 4, the entry is 6, so none are added.
				if(skillTypes[id] == 0)
				{
					if(id == 81)
						app.AppState.out.println(810000);
					for(int k = 0; k < 8; k++)
						appendEncoded(actor.overlays, lowTableB, (byte)offset, actor.sizeClass, (byte)id);

					appendEncoded(actor.overlays, lowTableC, (byte)offset, actor.sizeClass, (byte)id);
					break;
				}
				break;

			}
		} else
		if(actor.kind == 1)
			appendEncoded(actor.overlays, lowTableA, (byte)offset, actor.sizeClass, (byte)id);
		// The second stage runs for every kind, including kinds that added nothing above. In the
		// cases that write to effects, a highTableL record carrying id -1 goes in first,
		// immediately before the id's own record.
		switch(id)
		{
		default:
			break;

		case 6: // '\006'
		case 7: // '\007'
		case 9: // '\t'
		case 10: // '\n'
		case 11: // '\013'
		case 12: // '\f'
		case 29: // '\035'
		case 31: // '\037'
		case 44: // ','
		case 48: // '0'
		case 62: // '>'
		case 65: // 'A'
		case 68: // 'D'
		case 69: // 'E'
			// These ids put only their own template on popups, with no offset and no preceding
			// highTableL record.
			appendEncoded(actor.popups, table, ((byte) (0)), (byte) (0), (byte) (id));
			break;

		case 1: // '\001'
		case 21: // '\025'
		case 27: // '\033'
		case 30: // '\036'
		case 61: // '='
		case 81: // 'Q'
			// The only group where offset reaches the second stage. For id 21 with offset 3,
			// effects receives {1, 3, 0, 0, -1} from highTableL, then {3, 3, 0, 0, 21} from
			// highTableA.
			appendEncoded(actor.effects, highTableL, (byte)0, (byte)0, (byte)-1);
			appendEncoded(actor.effects, table, ((byte) (offset)), (byte) (0), (byte) (id));
			break;

		case 8: // '\b'
			appendEncoded(actor.effects, highTableL, (byte)0, (byte)0, (byte)-1);
			appendEncoded(actor.effects, table, ((byte) (0)), (byte) (0), (byte) (id));
			break;

		case 32: // ' '
			// Without a partner this id adds nothing in the second stage; with one, the record
			// stays on the actor's own effects.
			if(actor.target != null)
				appendEncoded(actor.effects, table, ((byte) (0)), (byte) (0), (byte) (id));
			break;

		case 5: // '\005'
		case 25: // '\031'
		case 28: // '\034'
			// Both branches add the highTableL record to the actor's own effects. The template
			// record goes to the partner's flashes only when the partner's kind is 0 or 3;
			// otherwise, including when there is no partner, it stays on effects.
			if(actor.target != null && (actor.target.kind == 0 || actor.target.kind == 3))
			{
				appendEncoded(actor.effects, highTableL, (byte)0, (byte)0, (byte)-1);
				appendEncoded(actor.target.flashes, table, ((byte) (0)), (byte) (0), (byte) (id));
			} else
			{
				appendEncoded(actor.effects, highTableL, (byte)0, (byte)0, (byte)-1);
				appendEncoded(actor.effects, table, ((byte) (0)), (byte) (0), (byte) (id));
			}
			break;

		case 2: // '\002'
		case 3: // '\003'
		case 22: // '\026'
		case 26: // '\032'
		case 41: // ')'
		case 42: // '*'
		case 43: // '+'
		case 47: // '/'
		case 50: // '2'
		case 63: // '?'
		case 64: // '@'
			// Nothing is added without a partner; with one, the highTableL record stays on this
			// actor and the template record goes to the partner.
			if(actor.target != null)
			{
				appendEncoded(actor.effects, highTableL, (byte)0, (byte)0, (byte)-1);
				appendEncoded(actor.target.flashes, table, ((byte) (0)), (byte) (0), (byte) (id));
			}
			break;

		case 4: // '\004'
		case 23: // '\027'
		case 24: // '\030'
		case 46: // '.'
		case 49: // '1'
		case 51: // '3'
		case 52: // '4'
		case 66: // 'B'
		case 67: // 'C'
		case 70: // 'F'
		case 71: // 'G'
			// These ids only ever write to the partner, with no highTableL record; without a
			// partner they add nothing in this stage.
			if(actor.target != null)
				appendEncoded(actor.target.flashes, table, ((byte) (0)), (byte) (0), (byte) (id));
			break;

		case 45: // '-'
			// Gives the same pair as id 8, but only when a partner exists.
			if(actor.target != null)
			{
				appendEncoded(actor.effects, highTableL, (byte)0, (byte)0, (byte)-1);
				appendEncoded(actor.effects, table, ((byte) (0)), (byte) (0), (byte) (id));
			}
			break;
		}
	}

	/**
	 * Each accessor calls ensureInitialized first, so the first read builds every table; the getter
	 * returns the shared array itself.
	 */
	public static final byte[] getLowTableA()
	{
		ensureInitialized();
		return lowTableA;
	}

	/**
	 * ensureInitialized must run before the assignment: if it ran afterwards, a first-time staticInit
	 * would overwrite the new value. skills rows keep the arrays they captured when built, so
	 * replacing a field here does not change what encodeInstruction finds through skills.
	 */
	public static final void setLowTableA(byte[] table)
	{
		ensureInitialized();
		lowTableA = table;
	}

	public static final byte[] getLowTableB()
	{
		ensureInitialized();
		return lowTableB;
	}

	public static final void setLowTableB(byte[] table)
	{
		ensureInitialized();
		lowTableB = table;
	}

	public static final byte[] getLowTableC()
	{
		ensureInitialized();
		return lowTableC;
	}

	public static final void setLowTableC(byte[] table)
	{
		ensureInitialized();
		lowTableC = table;
	}

	public static final byte[] getLowTableD()
	{
		ensureInitialized();
		return lowTableD;
	}

	public static final void setLowTableD(byte[] table)
	{
		ensureInitialized();
		lowTableD = table;
	}

	public static final byte[] getLowTableE()
	{
		ensureInitialized();
		return lowTableE;
	}

	public static final void setLowTableE(byte[] table)
	{
		ensureInitialized();
		lowTableE = table;
	}

	public static final byte[] getLowTableF()
	{
		ensureInitialized();
		return lowTableF;
	}

	public static final void setLowTableF(byte[] table)
	{
		ensureInitialized();
		lowTableF = table;
	}

	public static final byte[] getLowTableG()
	{
		ensureInitialized();
		return lowTableG;
	}

	public static final void setLowTableG(byte[] table)
	{
		ensureInitialized();
		lowTableG = table;
	}

	public static final byte[] getLowTableH()
	{
		ensureInitialized();
		return lowTableH;
	}

	public static final void setLowTableH(byte[] table)
	{
		ensureInitialized();
		lowTableH = table;
	}

	public static final byte[] getLowTableI()
	{
		ensureInitialized();
		return lowTableI;
	}

	public static final void setLowTableI(byte[] table)
	{
		ensureInitialized();
		lowTableI = table;
	}

	public static final byte[] getLowTableJ()
	{
		ensureInitialized();
		return lowTableJ;
	}

	public static final void setLowTableJ(byte[] table)
	{
		ensureInitialized();
		lowTableJ = table;
	}

	public static final byte[] getLowTableK()
	{
		ensureInitialized();
		return lowTableK;
	}

	public static final void setLowTableK(byte[] table)
	{
		ensureInitialized();
		lowTableK = table;
	}

	public static final byte[] getLowTableL()
	{
		ensureInitialized();
		return lowTableL;
	}

	public static final void setLowTableL(byte[] table)
	{
		ensureInitialized();
		lowTableL = table;
	}

	public static final byte[] getLowTableM()
	{
		ensureInitialized();
		return lowTableM;
	}

	public static final void setLowTableM(byte[] table)
	{
		ensureInitialized();
		lowTableM = table;
	}

	public static final byte[] getLowTableN()
	{
		ensureInitialized();
		return lowTableN;
	}

	public static final void setLowTableN(byte[] table)
	{
		ensureInitialized();
		lowTableN = table;
	}

	public static final byte[] getLowTableO()
	{
		ensureInitialized();
		return lowTableO;
	}

	public static final void setLowTableO(byte[] table)
	{
		ensureInitialized();
		lowTableO = table;
	}

	public static final byte[] getLowTableP()
	{
		ensureInitialized();
		return lowTableP;
	}

	public static final void setLowTableP(byte[] table)
	{
		ensureInitialized();
		lowTableP = table;
	}

	public static final byte[] getLowTableQ()
	{
		ensureInitialized();
		return lowTableQ;
	}

	public static final void setLowTableQ(byte[] table)
	{
		ensureInitialized();
		lowTableQ = table;
	}

	public static final byte[] getLowTableR()
	{
		ensureInitialized();
		return lowTableR;
	}

	public static final void setLowTableR(byte[] table)
	{
		ensureInitialized();
		lowTableR = table;
	}

	public static final byte[] getLowTableS()
	{
		ensureInitialized();
		return lowTableS;
	}

	public static final void setLowTableS(byte[] table)
	{
		ensureInitialized();
		lowTableS = table;
	}

	public static final byte[] getLowTableT()
	{
		ensureInitialized();
		return lowTableT;
	}

	public static final void setLowTableT(byte[] table)
	{
		ensureInitialized();
		lowTableT = table;
	}

	public static final byte[] getLowTableU()
	{
		ensureInitialized();
		return lowTableU;
	}

	public static final void setLowTableU(byte[] table)
	{
		ensureInitialized();
		lowTableU = table;
	}

	public static final byte[] getLowTableV()
	{
		ensureInitialized();
		return lowTableV;
	}

	public static final void setLowTableV(byte[] table)
	{
		ensureInitialized();
		lowTableV = table;
	}

	public static final byte[] getLowTableW()
	{
		ensureInitialized();
		return lowTableW;
	}

	public static final void setLowTableW(byte[] table)
	{
		ensureInitialized();
		lowTableW = table;
	}

	public static final byte[] getLowTableX()
	{
		ensureInitialized();
		return lowTableX;
	}

	public static final void setLowTableX(byte[] table)
	{
		ensureInitialized();
		lowTableX = table;
	}

	public static final byte[] getLowTableY()
	{
		ensureInitialized();
		return lowTableY;
	}

	public static final void setLowTableY(byte[] table)
	{
		ensureInitialized();
		lowTableY = table;
	}

	public static final byte[] getLowTableZ()
	{
		ensureInitialized();
		return lowTableZ;
	}

	public static final void setLowTableZ(byte[] table)
	{
		ensureInitialized();
		lowTableZ = table;
	}

	public static final byte[] getHighTableA()
	{
		ensureInitialized();
		return highTableA;
	}

	public static final void setHighTableA(byte[] table)
	{
		ensureInitialized();
		highTableA = table;
	}

	public static final byte[] getHighTableB()
	{
		ensureInitialized();
		return highTableB;
	}

	public static final void setHighTableB(byte[] table)
	{
		ensureInitialized();
		highTableB = table;
	}

	public static final byte[] getHighTableC()
	{
		ensureInitialized();
		return highTableC;
	}

	public static final void setHighTableC(byte[] table)
	{
		ensureInitialized();
		highTableC = table;
	}

	public static final byte[] getHighTableD()
	{
		ensureInitialized();
		return highTableD;
	}

	public static final void setHighTableD(byte[] table)
	{
		ensureInitialized();
		highTableD = table;
	}

	public static final byte[] getHighTableE()
	{
		ensureInitialized();
		return highTableE;
	}

	public static final void setHighTableE(byte[] table)
	{
		ensureInitialized();
		highTableE = table;
	}

	public static final byte[] getHighTableF()
	{
		ensureInitialized();
		return highTableF;
	}

	public static final void setHighTableF(byte[] table)
	{
		ensureInitialized();
		highTableF = table;
	}

	public static final byte[] getHighTableG()
	{
		ensureInitialized();
		return highTableG;
	}

	public static final void setHighTableG(byte[] table)
	{
		ensureInitialized();
		highTableG = table;
	}

	public static final byte[] getHighTableH()
	{
		ensureInitialized();
		return highTableH;
	}

	public static final void setHighTableH(byte[] table)
	{
		ensureInitialized();
		highTableH = table;
	}

	public static final byte[] getPlayerMarker()
	{
		ensureInitialized();
		return playerMarker;
	}

	public static final void setPlayerMarker(byte[] table)
	{
		ensureInitialized();
		playerMarker = table;
	}

	public static final byte[] getSelectionMarker()
	{
		ensureInitialized();
		return selectionMarker;
	}

	public static final void setSelectionMarker(byte[] table)
	{
		ensureInitialized();
		selectionMarker = table;
	}

	public static final byte[] getHighTableK()
	{
		ensureInitialized();
		return highTableK;
	}

	public static final void setHighTableK(byte[] table)
	{
		ensureInitialized();
		highTableK = table;
	}

	public static final byte[] getHighTableL()
	{
		ensureInitialized();
		return highTableL;
	}

	public static final void setHighTableL(byte[] table)
	{
		ensureInitialized();
		highTableL = table;
	}

	public static final byte[] getHighTableM()
	{
		ensureInitialized();
		return highTableM;
	}

	public static final void setHighTableM(byte[] table)
	{
		ensureInitialized();
		highTableM = table;
	}

	public static final byte[] getHighTableN()
	{
		ensureInitialized();
		return highTableN;
	}

	public static final void setHighTableN(byte[] table)
	{
		ensureInitialized();
		highTableN = table;
	}

	public static final byte[] getHighTableO()
	{
		ensureInitialized();
		return highTableO;
	}

	public static final void setHighTableO(byte[] table)
	{
		ensureInitialized();
		highTableO = table;
	}

	public static final byte[] getHighTableP()
	{
		ensureInitialized();
		return highTableP;
	}

	public static final void setHighTableP(byte[] table)
	{
		ensureInitialized();
		highTableP = table;
	}

	public static final byte[] getHighTableQ()
	{
		ensureInitialized();
		return highTableQ;
	}

	public static final void setHighTableQ(byte[] table)
	{
		ensureInitialized();
		highTableQ = table;
	}

	public static final byte[] getHighTableR()
	{
		ensureInitialized();
		return highTableR;
	}

	public static final void setHighTableR(byte[] table)
	{
		ensureInitialized();
		highTableR = table;
	}

	public static final byte[] getHighTableS()
	{
		ensureInitialized();
		return highTableS;
	}

	public static final void setHighTableS(byte[] table)
	{
		ensureInitialized();
		highTableS = table;
	}

	public static final byte[] getHighTableT()
	{
		ensureInitialized();
		return highTableT;
	}

	public static final void setHighTableT(byte[] table)
	{
		ensureInitialized();
		highTableT = table;
	}

	public static final byte[] getHighTableU()
	{
		ensureInitialized();
		return highTableU;
	}

	public static final void setHighTableU(byte[] table)
	{
		ensureInitialized();
		highTableU = table;
	}

	public static final byte[] getHighTableV()
	{
		ensureInitialized();
		return highTableV;
	}

	public static final void setHighTableV(byte[] table)
	{
		ensureInitialized();
		highTableV = table;
	}

	public static final byte[] getTargetTypes()
	{
		ensureInitialized();
		return targetTypes;
	}

	public static final void setTargetTypes(byte[] table)
	{
		ensureInitialized();
		targetTypes = table;
	}

	public static final byte[] getSkillTypes()
	{
		ensureInitialized();
		return skillTypes;
	}

	public static final void setSkillTypes(byte[] table)
	{
		ensureInitialized();
		skillTypes = table;
	}

	public static final Object[][] getSkills()
	{
		ensureInitialized();
		return skills;
	}

	/**
	 * Replacing the table changes which ids encodeInstruction accepts, since its bounds check
	 * reads the current length. The lookups into skillTypes still assume at most 82 rows.
	 */
	public static final void setSkills(Object[][] table)
	{
		ensureInitialized();
		skills = table;
	}

	public static final int[] getAttackCooldown()
	{
		ensureInitialized();
		return attackCooldown;
	}

	public static final void setAttackCooldown(int[] table)
	{
		ensureInitialized();
		attackCooldown = table;
	}

	// Runs the static initialiser once; other threads wait until it has finished.
	public static void ensureInitialized()
	{
		try
		{
			// State 2 means already built; this check avoids taking the lock on every later call.
			if(initState == 2)
				return;
			// The initialising thread itself may call back into accessors while staticInit runs;
			// returning here avoids waiting on its own work.
			if(initThread == Thread.currentThread())
				return;
			Class lock = app.AppState.loadMidletClass("berk.a.SkillTable", -4, 0);
			// The lock is the Class object returned for this class, so every thread waits on the
			// same monitor.
			synchronized(lock)
			{
				// Loops rather than waiting once, so a spurious wakeup or an interrupt just
				// re-checks the state.
				while(initState == 1)
				{
					try
					{
						lock.wait();
					}
					catch(InterruptedException ignored) { }
				}
				// After waiting, another thread may have finished the build, or it may have failed.
				if(initState == 2)
					return;
				// A failed build leaves state 3 until cleanup resets it, so every later call fails at
				// once instead of retrying staticInit.
				if(initState == 3)
					throw new Exception();
				// Marks the build as running and records the owner, which the re-entry check above
				// relies on.
				initState = 1;
				initThread = Thread.currentThread();
			}
			try
			{
				staticInit();
			}
			catch(Exception exception)
			{
				// Any exception from staticInit is recorded as state 3, and its stack trace is
				// printed.
				initState = 3;
				exception.printStackTrace();
			}
			if(initState == 3)
			{
				// Waiting threads are woken so they see state 3 and fail too, rather than waiting
				// forever.
				synchronized(lock)
				{
					initThread = null;
					lock.notifyAll();
				}
				// The outer catch passes this through rethrow unchanged.
				throw new RuntimeException();
			}
			synchronized(lock)
			{
				// State 2 is published under the lock together with notifyAll, so threads blocked
				// in the wait loop see it and return.
				initState = 2;
				lock.notifyAll();
			}
			// Called only after a successful build, and before initThread is cleared.
			app.AppState.queueCallback(19, -4, 0);
			initThread = null;
		}

		catch(Throwable thrown)
		{
			// Any Throwable, including the bare Exception for state 3, leaves unchanged through
			// rethrow, even though the method declares no checked exceptions.
			throw rethrow(thrown);
		}
	}

	/**
	 * Every template is assigned before skills is built, because each row stores the array
	 * reference the field holds at that moment. Built in the other order, rows would hold nulls.
	 * Each call makes new arrays, so timers start again at full value.
	 */
	public static void staticInit()
	{
		lowTableA = (new byte[] {
				0, 6, 0, 0
		});
		lowTableB = (new byte[] {
				0, 11, 0, 0
		});
		lowTableC = (new byte[] {
				0, 14, 0, 0
		});
		lowTableD = (new byte[] {
				0, 8, 0, 0
		});
		lowTableE = (new byte[] {
				10, 0, 0, 0
		});
		lowTableF = (new byte[] {
				2, 0, 0, 0
		});
		lowTableG = (new byte[] {
				2, 1, -8, -8
		});
		lowTableH = (new byte[] {
				2, 2, -8, -8
		});
		lowTableI = (new byte[] {
				2, 3, -8, -8
		});
		lowTableJ = (new byte[] {
				2, 4, 0, 0
		});
		lowTableK = (new byte[] {
				2, 5, 0, 0
		});
		lowTableL = (new byte[] {
				2, 6, 0, 0
		});
		lowTableM = (new byte[] {
				2, 7, 0, 0
		});
		lowTableN = (new byte[] {
				6, 0, -8, -8
		});
		lowTableO = (new byte[] {
				6, 1, -8, -8
		});
		lowTableP = (new byte[] {
				6, 2, -8, -8
		});
		lowTableQ = (new byte[] {
				6, 3, 0, 0
		});
		lowTableR = (new byte[] {
				6, 4, 0, 0
		});
		lowTableS = (new byte[] {
				5, 0, 0, 0
		});
		lowTableT = (new byte[] {
				5, 3, 0, 0
		});
		lowTableU = (new byte[] {
				5, 4, -8, -8
		});
		lowTableV = (new byte[] {
				5, 5, -8, -8
		});
		lowTableW = (new byte[] {
				4, 0, 0, 0
		});
		lowTableX = (new byte[] {
				4, 3, -8, -8
		});
		lowTableY = (new byte[] {
				4, 4, -8, -8
		});
		lowTableZ = (new byte[] {
				4, 5, -8, -8
		});
		highTableA = (new byte[] {
				3, 0, 0, 0
		});
		highTableB = (new byte[] {
				3, 3, 0, 0
		});
		highTableC = (new byte[] {
				3, 6, 0, 0
		});
		highTableD = (new byte[] {
				3, 7, 0, 0
		});
		highTableE = (new byte[] {
				3, 10, -8, -8
		});
		highTableF = (new byte[] {
				8, 0, 0, 0
		});
		highTableG = (new byte[] {
				9, 0, 0, 0
		});
		highTableH = (new byte[] {
				9, 47, 0, 0
		});
		playerMarker = (new byte[] {
				1, 0, 0, 0
		});
		selectionMarker = (new byte[] {
				1, 1, 0, 0
		});
		highTableK = (new byte[] {
				1, 2, 0, 0
		});
		highTableL = (new byte[] {
				1, 3, 0, 0
		});
		highTableM = (new byte[] {
				1, 7, 0, 0
		});
		highTableN = (new byte[] {
				1, 5, 0, 0
		});
		highTableO = (new byte[] {
				1, 6, 0, 0
		});
		highTableP = (new byte[] {
				1, 4, 0, 0
		});
		highTableQ = (new byte[] {
				1, 8, 0, 0
		});
		highTableR = (new byte[] {
				1, 9, 0, 0
		});
		highTableS = (new byte[] {
				1, 10, -8, -8
		});
		highTableT = (new byte[] {
				1, 11, -8, -8
		});
		highTableU = (new byte[] {
				7, 0, 0, 0
		});
		highTableV = (new byte[] {
				111, 0, 0, 0
		});
		// Indexed by instruction id with 82 entries, the same as skills.
		targetTypes = (new byte[] {
				2, 2, 2, 2, 2, 4, 1, 1, 1, 1, 
				1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 
				0, 2, 2, 2, 2, 4, 2, 2, 1, 1, 
				2, 1, 2, 0, 0, 0, 0, 0, 0, 0, 
				0, 2, 2, 2, 1, 2, 2, 2, 1, 2, 
				2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 
				0, 2, 1, 2, 2, 1, 2, 2, 1, 1, 
				2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 
				0, 2
		});
		// encodeInstruction reads this by id: a zero entry lets kinds 0 and 3 add their
		// nine-record lowTableB/lowTableC block.
		skillTypes = (new byte[] {
				0, 0, 0, 0, 6, 0, 1, 1, 0, 1, 
				1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 
				0, 0, 0, 2, 2, 0, 0, 0, 0, 1, 
				0, 1, 2, 0, 0, 0, 0, 0, 0, 0, 
				0, 0, 0, 0, 1, 0, 4, 0, 1, 3, 
				0, 1, 5, 0, 0, 0, 0, 0, 0, 0, 
				0, 0, 1, 0, 0, 5, 5, 5, 5, 5, 
				5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
				0, 1
		});
		// Row index is the instruction id, 0 to 81. Every timer starts with current equal to full,
		// which decrementCounter treats as idle. For example, row 4 holds lowTableG with {60000,
		// 60000}.
		skills = (new Object[][] {
				{
						null, new int[] {
								2000, 2000
						}, new Byte((byte)2)
				}, {
						lowTableS, new int[] {
								2000, 2000
						}, new Byte((byte)2)
				}, {
						lowTableV, new int[] {
								2000, 2000
						}, new Byte((byte)4)
				}, {
						lowTableU, new int[] {
								2000, 2000
						}, new Byte((byte)4)
				}, {
						lowTableG, new int[] {
								60000, 60000
						}, new Byte((byte)4)
				}, {
						highTableH, new int[] {
								8000, 8000
						}, new Byte((byte)4)
				}, {
						lowTableL, new int[] {
								500, 500
						}, new Byte((byte)0)
				}, {
						lowTableK, new int[] {
								30000, 30000
						}, new Byte((byte)0)
				}, {
						highTableH, new int[] {
								5000, 5000
						}, new Byte((byte)0)
				}, {
						lowTableF, new int[] {
								500, 500
						}, new Byte((byte)0)
				}, {
						lowTableK, new int[] {
								500, 500
						}, new Byte((byte)0)
				}, {
						lowTableL, new int[] {
								500, 500
						}, new Byte((byte)0)
				}, {
						lowTableK, new int[] {
								30000, 30000
						}, new Byte((byte)0)
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						highTableA, new int[] {
								2000, 2000
						}, new Byte((byte)2)
				}, {
						highTableC, new int[] {
								2000, 2000
						}, new Byte((byte)4)
				}, {
						lowTableH, new int[] {
								30000, 30000
						}, new Byte((byte)4)
				}, {
						lowTableI, new int[] {
								60000, 60000
						}, new Byte((byte)4)
				}, {
						highTableH, new int[] {
								8000, 8000
						}, new Byte((byte)4)
				}, {
						highTableE, new int[] {
								2000, 2000
						}, new Byte((byte)4)
				}, {
						highTableD, new int[] {
								60000, 60000
						}, new Byte((byte)4)
				}, {
						highTableH, new int[] {
								5000, 5000
						}, new Byte((byte)4)
				}, {
						lowTableF, new int[] {
								500, 500
						}, new Byte((byte)0)
				}, {
						highTableB, new int[] {
								2000, 2000
						}, new Byte((byte)2)
				}, {
						lowTableL, new int[] {
								500, 500
						}, new Byte((byte)0)
				}, {
						highTableH, new int[] {
								30000, 30000
						}, new Byte((byte)4)
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						lowTableN, new int[] {
								2000, 2000
						}, new Byte((byte)4)
				}, {
						lowTableO, new int[] {
								2000, 2000
						}, new Byte((byte)4)
				}, {
						lowTableP, new int[] {
								2000, 2000
						}, new Byte((byte)4)
				}, {
						lowTableK, new int[] {
								30000, 30000
						}, new Byte((byte)0)
				}, {
						lowTableJ, new int[] {
								15000, 15000
						}, new Byte((byte)4)
				}, {
						lowTableT, new int[] {
								500, 500
						}, new Byte((byte)4)
				}, {
						lowTableM, new int[] {
								90000, 90000
						}, new Byte((byte)4)
				}, {
						lowTableK, new int[] {
								500, 500
						}, new Byte((byte)0)
				}, {
						lowTableQ, new int[] {
								500, 500
						}, new Byte((byte)4)
				}, {
						highTableS, new int[] {
								60000, 60000
						}, new Byte((byte)4)
				}, {
						highTableT, new int[] {
								30000, 30000
						}, new Byte((byte)4)
				}, {
						lowTableR, new int[] {
								16000, 16000
						}, new Byte((byte)4)
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						lowTableW, new int[] {
								2000, 2000
						}, new Byte((byte)2)
				}, {
						lowTableL, new int[] {
								120000, 120000
						}, new Byte((byte)0)
				}, {
						lowTableX, new int[] {
								2000, 2000
						}, new Byte((byte)4)
				}, {
						lowTableY, new int[] {
								2000, 2000
						}, new Byte((byte)4)
				}, {
						lowTableK, new int[] {
								30000, 30000
						}, new Byte((byte)0)
				}, {
						lowTableK, new int[] {
								30000, 30000
						}, new Byte((byte)4)
				}, {
						lowTableH, new int[] {
								60000, 60000
						}, new Byte((byte)4)
				}, {
						lowTableF, new int[] {
								30000, 30000
						}, new Byte((byte)0)
				}, {
						highTableH, new int[] {
								30000, 30000
						}, new Byte((byte)0)
				}, {
						lowTableI, new int[] {
								60000, 60000
						}, new Byte((byte)4)
				}, {
						lowTableZ, new int[] {
								15000, 15000
						}, new Byte((byte)4)
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						null, null, null
				}, {
						lowTableE, new int[2], new Byte((byte)0)
				}
		});
		attackCooldown = (new int[] {
				2000, 2000
		});
	}

	/**
	 * Drops every table and resets initState to 0 and initThread to null. The next accessor or
	 * operation therefore runs staticInit again, with new arrays and timers back at full value;
	 * records already appended to vectors are unaffected.
	 */
	public static void cleanup()
	{
		lowTableA = null;
		lowTableB = null;
		lowTableC = null;
		lowTableD = null;
		lowTableE = null;
		lowTableF = null;
		lowTableG = null;
		lowTableH = null;
		lowTableI = null;
		lowTableJ = null;
		lowTableK = null;
		lowTableL = null;
		lowTableM = null;
		lowTableN = null;
		lowTableO = null;
		lowTableP = null;
		lowTableQ = null;
		lowTableR = null;
		lowTableS = null;
		lowTableT = null;
		lowTableU = null;
		lowTableV = null;
		lowTableW = null;
		lowTableX = null;
		lowTableY = null;
		lowTableZ = null;
		highTableA = null;
		highTableB = null;
		highTableC = null;
		highTableD = null;
		highTableE = null;
		highTableF = null;
		highTableG = null;
		highTableH = null;
		playerMarker = null;
		selectionMarker = null;
		highTableK = null;
		highTableL = null;
		highTableM = null;
		highTableN = null;
		highTableO = null;
		highTableP = null;
		highTableQ = null;
		highTableR = null;
		highTableS = null;
		highTableT = null;
		highTableU = null;
		highTableV = null;
		targetTypes = null;
		skillTypes = null;
		skills = null;
		attackCooldown = null;
		initState = 0;
		initThread = null;
	}

	// Throws any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is inferred as an unchecked type at the call site, so checked throwables pass without
		// a throws clause. The method never returns normally; its return type only lets callers
		// write throw rethrow(x).
		throw (T)thrown;
	}

	/**
	 * 0 before the build or after cleanup, 1 while staticInit runs, 2 when built, 3 after a failed
	 * build.
	 */
	public static int initState;
	/**
	 * The thread currently running staticInit, or null; set to null again after success, after
	 * failure and by cleanup.
	 */
	public static Thread initThread;
}
