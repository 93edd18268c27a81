# The treasure merchant tells of the paid items; the notice (command 20) leads to the store.
1	8	我这里有稀世珍宝，要看看吗？	0
20
