/**
 * Groups fixed int tables as interface fields, so they are public, static and final and shared by
 * any class that implements or names the interface. Most are flat arrays or arrays of pairs,
 * triples or quads, and their meaning comes only from the code that indexes them. idBase copies
 * Sprites.lastId when the interface is initialised. idNext equals idBase, and idNext2 to idNext12
 * each add one to the one before, giving twelve consecutive values. positionPairs, widthTable,
 * heightTable and tileIds each hold 25 entries. tripleCodes holds 20 triples: 0, 0 followed by 0
 * to 10, then 1, 1 followed by 0 to 8.
 */
public interface Constants {

	int[] stateIds = { 0,
			2,
			3,
			4
	};

	int[] stateOrder = { 0, 2, 1, 3, 4 };

	int[] wideIds = { 0x0C, 0x0D, 0x0F };

	int[] specialIds = { 0x1C, 0x1D, 0x1E, 0x1F, 0x62 };

	int[] levelGroups = { 1, 1, 2, 3, 4, 5 };

	int[] levelSteps = { 1, 4, 5, 5, 5, 5 };

	int[] spriteIds = { 0x2D,
			0x2E,
			0x2F,
			0x30,
			0x31,
			0x32,
	};

	int[] tileIds = { 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3A, 0x3B,
			0x3C, 0x3D, 0x3E, 0x3F, 0x40, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46,
			0x47, 0x48, 0x49, 0x4A, 0x4B, };

	int[] bonusIds = { 0x4C, 0x4D, 0x4E, 0x4F, 0x50, 0x51, };

	int[] pairIds = { 0x29, 0x2A };

	int[] cornerIds = { 0x4C, 0x4C, 0x4C, 0x22 };

	int[] pathIds = { 0x1A, 0x0C, 0x0D, 0x5F, 0x1B, };

	int idBase = Sprites.lastId;
	int idNext = idBase;
	int idNext2 = idNext + 1;
	int idNext3 = idNext2 + 1;
	int idNext4 = idNext3 + 1;
	int idNext5 = idNext4 + 1;
	int idNext6 = idNext5 + 1;
	int idNext7 = idNext6 + 1;
	int idNext8 = idNext7 + 1;
	int idNext9 = idNext8 + 1;
	int idNext10 = idNext9 + 1;
	int idNext11 = idNext10 + 1;
	int idNext12 = idNext11 + 1;

	int[][] positionPairs = { { 0x2F, 0x62 }, { 0x2F, 0x62 },
			{ 0x50, 0x78 }, { 0x77, 0x68 }, { 0x60, 0x55 },
			{ 0x47, 0x77 }, { 0x2F, 0x62 }, { 0x50, 0x64 },
			{ 0x65, 0x58 }, { 0x7B, 0x68 }, { 0x4D, 0x72 },
			{ 0x2E, 0x66 }, { 0x56, 0x4E }, { 0x6E, 0x5A },
			{ 0x6E, 0x6C }, { 0x53, 0x76 }, { 0x32, 0x66 },
			{ 0x60, 0x58 }, { 0x7E, 0x62 }, { 0x6E, 0x70 },
			{ 0x3C, 0x6C }, { 0x54, 0x76 }, { 0x7D, 0x70 },
			{ 0x74, 0x56 }, { 0x57, 0x51 }, };

	int[][] tripleCodes = { { 0, 0, 0 }, { 0, 0, 1 }, { 0, 0, 2 }, { 0, 0, 3 },
			{ 0, 0, 4 }, { 0, 0, 5 }, { 0, 0, 6 }, { 0, 0, 7 }, { 0, 0, 8 }, { 0, 0, 9 },
			{ 0, 0, 10 }, { 1, 1, 0 }, { 1, 1, 1 }, { 1, 1, 2 }, { 1, 1, 3 },
			{ 1, 1, 4 }, { 1, 1, 5 }, { 1, 1, 6 }, { 1, 1, 7 }, { 1, 1, 8 },
	};

	int[] rangeIds = { 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10, 0x11, 0x12, 0x13, };

	int[] rangeIdsB = { 0x2D, 0x2D, 0x2E, 0x2F, 0x30, 0x31, };

	int[][] smallPairs = { { 0, 0 }, { 0, 0 }, { 1, 2 }, { 2, 0 }, { 3, 0 },
			{ 4, 2 } };

	int[][] quadCodes = { { 1, 3, 1, 3 }, { 2, 1, 2, -1 }, { 3, 1, 3, 4 },
			{ 3, 2, 5, -1 }, { 4, 3, 4, 5 }, { 5, 1, 6, -1 }, };

	int[] widthTable = { 3, 5, 5, 5, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 4, 4, 5, 5, 6, 4, 5, 5, 6, 7, };

	int[] heightTable = { 2, 2, 3, 3, 4, 3, 3, 3, 4, 5, 3, 3, 4, 4, 6, 3, 3, 4, 4, 6, 3, 4, 4, 5, 7};

	int[][] offsetPairs = { { 8, 22 }, { 2, 25 }, { 4, 23 }, 
			{ 5, 15 }, { 4, 24 },
			{ 4, 23 }, 
			{ 4, 23 }, 
			{ 4, 23 }, { 4, 20 },
			{ 4, 22 },
	};

	int[] evenIndices = { 0, 2, 4, 6, 8, 10 };
}
