// Stand-in for the model runtime: runs the NSFW MobileNetV2 model through nsfwjs.
// Usage: node classify.js W H < RGB bytes (3 a pixel, row by row); prints "Label percent" a line.
const print = console.log;
console.info = console.error;
const tf = require('@tensorflow/tfjs');
const nsfwjs = require('nsfwjs');
const [w, h] = process.argv.slice(2).map(Number);
const chunks = [];
process.stdin.on('data', c => chunks.push(c)).on('end', async () => {
  const image = tf.tensor3d(Uint8Array.from(Buffer.concat(chunks)), [h, w, 3], 'int32');
  const model = await nsfwjs.load('MobileNetV2');
  for (const p of await model.classify(image, 5)) print(p.className, p.probability * 100);
});
