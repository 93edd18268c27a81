# The wolf leader falls.
4	50
3	狼王倒下了，狼群四散奔逃。	0
