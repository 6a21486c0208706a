/*
 * A 3x3 float matrix stored row by row in a nine-element array. Reads go through copies, multiply
 * replaces this matrix with this times the argument, and inverseMatrix builds a new matrix that
 * inverts only per-axis scale and translation.
 */
package com.vallenor.steptouch.controller.editor;

public class Matrix3
{
    /**
     * Row-major storage: element (row r, column c) is at index r*3 + c, so indices 2 and 5 hold
     * the x and y translation used by inverseMatrix.
     */
    private float data[] = new float[9];


    public Matrix3()
    {

    }

    public Matrix3(float[] values)
    {
        this();
        setValues(values);
    }

    /**
     * Copies values.length entries from the front; a shorter array leaves the remaining entries
     * unchanged, and a longer one throws ArrayIndexOutOfBoundsException once i reaches 9.
     */
    public void setValues(float[] values)
    {

        int size = values.length;

        for(int i = 0; i < size; i++)
        {
            data[i] = values[i];
        }

    }

    public float[] getValues()
    {
        float[] values = new float[9];
        System.arraycopy(data, 0, values, 0, 9);
        return values;
    }

    public Matrix3 copy()
    {
        return new Matrix3(getValues());
    }

    /**
     * Computes this = this × multi (multi applied on the right). Both operands are read from
     * copies, so overwriting data entry by entry cannot corrupt the terms still to be computed,
     * even when multi is this matrix.
     */
    public void multiply(Matrix3 multi)
    {
        Matrix3 newData = copy();
        float t[] = newData.getValues();

        Matrix3 right = multi.copy();
        float m[]  = right.getValues();

        // Each result is a row of t dotted with a column of m; for example, with t row 0 = (2, 0,
        // 10) and m column 0 = (3, 0, 0), data[0] = 2*3 + 0 + 0 = 6.
        data[0] = t[0] * m[0] + t[1] * m[3] + t[2] * m[6];
        data[1] = t[0] * m[1] + t[1] * m[4] + t[2] * m[7];
        data[2] = t[0] * m[2] + t[1] * m[5] + t[2] * m[8];
        data[3] = t[3] * m[0] + t[4] * m[3] + t[5] * m[6];
        data[4] = t[3] * m[1] + t[4] * m[4] + t[5] * m[7];
        data[5] = t[3] * m[2] + t[4] * m[5] + t[5] * m[8];
        data[6] = t[6] * m[0] + t[7] * m[3] + t[8] * m[6];
        data[7] = t[6] * m[1] + t[7] * m[4] + t[8] * m[7];
        data[8] = t[6] * m[2] + t[7] * m[5] + t[8] * m[8];

    }

    /**
     * Reads only the diagonal scales (indices 0 and 4) and the translations (indices 2 and 5), and
     * rebuilds the rest as identity, so other entries of this matrix are ignored. A zero scale
     * produces infinite or NaN entries.
     */
    public Matrix3 inverseMatrix()
    {


        float values[] = copy().getValues();

        float scaleX = values[0];
        float scaleY = values[4];

        // Worked example: scaleX = 2 and x translation 10 give values[0] = 0.5 and values[2] =
        // -(10/2) = -5, so x' = 0.5x - 5 undoes x' = 2x + 10.
        values[0] = (1.0f/scaleX);
        values[1] = 0.0f;
        values[2] = (data[2]/scaleX) * (-1.0f);
        values[3] = 0.0f;
        values[4] = (1.0f/scaleY);
        values[5] = (data[5]/scaleY) * (-1.0f);
        values[6] = 0.0f;
        values[7] = 0.0f;
        values[8] = 1.0f;

        return new Matrix3(values);
    }

    public void println()
    {
        System.out.println("data--->"+data[0]+"  "+data[1]+"  "+data[2]);
        System.out.println("              "+data[3]+"  "+data[4]+"  "+data[5]);
        System.out.println("              "+data[6]+"  "+data[7]+"  "+data[8]);
    }
}
